/*
 * Holds the day, time, sender name and text of one parsed chat entry. Day and time are fixed when
 * it is built, while name and text can be replaced later. toString rebuilds the bracketed line
 * from the four fields.
 */
package com.didi.waptb.quote;

/**
 * One entry of a chat export, "[day, time] name: text", as QuoteMain parses it.
 */
public class message {
   private final String time;
   private final String day;
   private String name;
   private String text;

   /**
    * Day comes before time here; ChatMessage takes time before date, so moving code between the
    * two classes needs the arguments swapped.
    */
   public message(String day, String time, String name, String text) {
      this.time = time;
      this.day = day;
      this.name = name;
      this.text = text;
   }

   public String getTime() {
      return time;
   }

   public String getDay() {
      return day;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   @Override
   public String toString() {
      // Day "Mon", time "10:00", name "x" and text "hi" give "[Mon, 10:00] x: hi".
      return "[" + day + ", " + time + "] " + name + ": " + text;
   }
}
