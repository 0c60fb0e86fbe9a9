/*
 * Tests CollectionToArray's two toArray forms on collections whose size() disagrees with what
 * their iterator yields. The results must follow the iterator, not the reported size. The typed
 * form must reuse the caller's array when it is large enough, or else match its component type, as
 * Collection.toArray(T[]) does.
 */
package app.util.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

public class CollectionToArrayTest {
   /** A collection that reports one size and yields another number of elements. */
   private static AbstractCollection<Object> misreporting(int reported, Object... yielded) {
      return new AbstractCollection<Object>() {
         @Override
         public Iterator<Object> iterator() {
            return Arrays.asList(yielded).iterator();
         }

         @Override
         public int size() {
            return reported;
         }
      };
   }

   @Test
   public void objectFormGrowsAndTrimsToWhatTheCollectionYields() {
      // Reported 2 but yielded 5: all five come back. Reported 5 but yielded 2: trimmed to two.
      // Reported 0 but yielded one: length 0, so that element is left out.
      assertArrayEquals(new Object[]{"a", "b", "c", "d", "e"},
            CollectionToArray.toArray(misreporting(2, "a", "b", "c", "d", "e")));
      assertArrayEquals(new Object[]{"a", "b"}, CollectionToArray.toArray(misreporting(5, "a", "b")));
      assertEquals(0, CollectionToArray.toArray(misreporting(0, "a")).length);
   }

   @Test
   @SuppressWarnings({"unchecked", "rawtypes"})
   public void typedFormKeepsTheCallersArrayOrItsComponentType() {
      String[] small = new String[0];
      // The raw cast lets an Object collection fill a String[]. A zero-length array is too small,
      // so a new array of class String[] is returned, holding all three elements.
      Object[] grown = CollectionToArray.toArray((AbstractCollection) misreporting(2, "a", "b", "c"), small);
      assertEquals(String[].class, grown.getClass());
      assertArrayEquals(new Object[]{"a", "b", "c"}, grown);

      String[] big = {"x", "x", "x", "x", "x"};
      Object[] reused = CollectionToArray.toArray((AbstractCollection) misreporting(5, "a", "b"), big);
      // An array big enough is returned itself. The slot right after the last element is set to
      // null, and the slots after that keep their "x".
      assertSame(big, reused);
      assertArrayEquals(new Object[]{"a", "b", null, "x", "x"}, reused);

      String[] empty = {"x"};
      CollectionToArray.toArray((AbstractCollection) misreporting(0), empty);
      // Even with nothing yielded, index 0 receives the null marker.
      assertNull(empty[0]);
   }
}
