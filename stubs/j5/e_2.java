/*
 * Stand-in for the store library's Task: a() adds a completion listener, g() tells success,
 * e() gives the result. With no store app here, every task is complete and unsuccessful.
 */
package j5;

public class e_2<T> {
   private e_2() {
   }

   public static <T> e_2<T> failed() {
      return new e_2<>();
   }

   public e_2<T> a(a_2<T> listener) {
      listener.a(this);
      return this;
   }

   public boolean g() {
      return false;
   }

   public T e() {
      return null;
   }
}
