/*
 * Holds one chat entry whose time and date are fixed when it is built, while its name and text can
 * be replaced through the setters.
 */
package quote;

/**
 * One entry of a chat export, "[time, date] name: text", as QuoteFragment parses it.
 */
public class ChatMessage {
   private final String time;
   private final String date;
   private String name;
   private String text;

   public ChatMessage(String time, String date, String name, String text) {
      this.time = time;
      this.date = date;
      this.name = name;
      this.text = text;
   }

   public String getTime() {
      return time;
   }

   public String getDate() {
      return date;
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

   /**
    * Rebuilds the entry in its bracketed form, for example "[t, d] n: x" for time t, date d, name
    * n and text x; a null field prints as "null".
    */
   @Override
   public String toString() {
      return "[" + time + ", " + date + "] " + name + ": " + text;
   }
}
