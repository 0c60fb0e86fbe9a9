/*
 * Stand-in for the store library's Task: a() adds a completion listener, g() tells success,
 * e() gives the result. The stand-in's tasks are complete when made.
 */
package j5;

public class e_2<T> {
   private final boolean successful;
   private final T result;

   private e_2(boolean successful, T result) {
      this.successful = successful;
      this.result = result;
   }

   public static <T> e_2<T> failed() {
      return new e_2<>(false, null);
   }

   public e_2<T> a(a_2<T> listener) {
      listener.a(this);
      return this;
   }

   public boolean g() {
      return successful;
   }

   public T e() {
      return result;
   }
}
