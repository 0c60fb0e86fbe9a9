/*
 * Robolectric tests of the chat-quote converter, run through QuoteFragment (page 2 of
 * MainActivity's ViewPager2) and through the standalone QuoteMain activity. openTab() builds
 * MainActivity, switches to that page and keeps references to the tab's input and output. The
 * helpers click buttons, pick list-dialog items and confirm dialogs, idling the main looper after
 * each so that posted work and dialogs are finished before the assertions run. The tests cover
 * merging a sender's lines, the name and time toggles, rename and delete, sharing with or without
 * the credit line, syntax errors, the expired trial and pasting from the clipboard.
 */
package quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.didi.waptb.MainActivity;
import com.didi.waptb.NeedPro;
import com.didi.waptb.R;
import com.didi.waptb.Trial;
import com.didi.waptb.quote.QuoteMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
   /**
    * Bob has three consecutive lines: two at 14:05 and one at 14:06, followed by one line from
    * Ann.
    */
   private static final String CHAT = "[12.03.18, 14:05] Bob: hi\n[12.03.18, 14:05] Bob: again\n"
         + "[12.03.18, 14:06] Bob: later\n[12.03.18, 14:07] Ann: yo";
   /**
    * Bob's lines are merged under his first header: the line in the same minute is added bare, and
    * the 14:06 line gets a "(14:06) " prefix.
    */
   private static final String QUOTE = "[12.03.18, 14:05] Bob: hi\nagain\n(14:06) later\n[12.03.18, 14:07] Ann: yo";
   /**
    * Turning names off removes only "Name: " from the headers; the times stay.
    */
   private static final String WITHOUT_NAMES = "[12.03.18, 14:05] hi\nagain\n(14:06) later\n[12.03.18, 14:07] yo";

   private Application app;
   private MainActivity activity;
   private View tab;
   private EditText input;
   private TextView output;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      Trial.begin();
   }

   private void openTab() {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
      idle();
      // Clears starts left over from setting up MainActivity, so tests read only their own starts.
      shadowOf(app).clearNextStartedActivities();
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
         if (fragment instanceof QuoteFragment)
            tab = fragment.requireView();
      input = tab.findViewById(R.id.input);
      output = tab.findViewById(R.id.output);
   }

   private void convert(String text) {
      input.setText(text);
      click(R.id.go);
   }

   private void click(int id) {
      // Idling after the click runs anything the handler posted before the test checks the result.
      tab.findViewById(id).performClick();
      idle();
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** Picks an item of the latest list dialog. */
   private static void pick(int position) {
      AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
      // No item view is passed, and the position doubles as the item id.
      list.getListView().performItemClick(null, position, position);
      idle();
   }

   /**
    * Depth-first search that returns the first EditText in child order, or null if there is none.
    */
   private static EditText find(View view) {
      if (view instanceof EditText)
         return (EditText) view;
      if (view instanceof ViewGroup)
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
               return found;
         }
      return null;
   }

   /** Types into the latest dialog's field, if given, and presses its positive button. */
   private static void confirm(String typed) {
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      if (typed != null)
         find(dialog.getWindow().getDecorView()).setText(typed);
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
   }

   @Test
   public void convertMergesASendersLinesWithTheLaterTime() {
      openTab();
      convert(CHAT);
      assertEquals(QUOTE, output.getText().toString());
   }

   @Test
   public void timesOrNamesUncheckedAreLeftOut() {
      openTab();
      // Each click on names or time toggles that option. With time off as well, the brackets and
      // the "(14:06)" prefix both disappear.
      click(R.id.names);
      convert(CHAT);
      assertEquals(WITHOUT_NAMES, output.getText().toString());
      click(R.id.names);
      click(R.id.time);
      convert(CHAT);
      assertEquals("Bob: hi\nagain\nlater\nAnn: yo", output.getText().toString());
   }

   @Test
   public void renameAndDeleteRewriteInputAndOutput() {
      openTab();
      convert(CHAT);
      click(R.id.rename);
      // Item 0 here is the name renamed to Rob; the rename rewrites the input and the output
      // alike.
      pick(0);
      confirm("Rob");
      String renamed = QUOTE.replace("Bob", "Rob");
      assertEquals(renamed, input.getText().toString());
      assertEquals(renamed, output.getText().toString());

      click(R.id.deleteMessage);
      // Picking item 1 and confirming removes Ann's line, which leaves a trailing newline after
      // "later".
      pick(1);
      confirm(null);
      String kept = "[12.03.18, 14:05] Rob: hi\nagain\n(14:06) later\n";
      assertEquals(kept, input.getText().toString());
      assertEquals(kept, output.getText().toString());
   }

   @Test
   public void sharePathsAddTheCreditLineOnlyForNonPro() {
      openTab();
      convert(CHAT);
      // For non-pro users the createdby string is appended after a newline on every share path.
      String credited = QUOTE + "\n" + app.getString(R.string.createdby);
      click(R.id.shareButton);
      Intent send = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("text/plain", send.getType());
      assertEquals(credited, send.getStringExtra(Intent.EXTRA_TEXT));
      click(R.id.shareWhatsappButton);
      send = shadowOf(app).getNextStartedActivity();
      assertEquals("com.whatsapp", send.getPackage());
      assertEquals(credited, send.getStringExtra(Intent.EXTRA_TEXT));
      click(R.id.shareClipboardButton);
      ClipData clip = app.getSystemService(ClipboardManager.class).getPrimaryClip();
      // The clip is labelled with the app name.
      assertEquals(app.getString(R.string.app_name), clip.getDescription().getLabel().toString());
      assertEquals(credited, clip.getItemAt(0).getText().toString());

      // After buying pro, sharing and the clipboard both carry the bare quote.
      Trial.buyPro(activity);
      click(R.id.shareButton);
      assertEquals(QUOTE, shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
      click(R.id.shareClipboardButton);
      assertEquals(QUOTE, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
   }

   @Test
   public void exampleFillsAnEmptyInputOnly() {
      openTab();
      // The first click fills the empty input and converts it. The second finds the input filled
      // and shows the deletetext toast.
      click(R.id.example);
      assertEquals(app.getString(R.string.quote_example), input.getText().toString());
      assertTrue(output.getText().toString().startsWith("[12.03.18, 14:05] Dan: "));
      click(R.id.example);
      assertEquals(app.getString(R.string.deletetext), ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void textWithoutBracketsIsASyntaxError() {
      openTab();
      // Text with no bracketed header gives a syntax-error toast and an empty output. Resetting
      // the toasts makes the second check see a new one for the unclosed bracket.
      convert("Bob: hi");
      assertEquals(app.getString(R.string.syntaxerror), ShadowToast.getTextOfLatestToast());
      assertEquals("", output.getText().toString());
      ShadowToast.reset();
      convert("[12.03.18 14:05 Bob hi");
      assertEquals(app.getString(R.string.syntaxerror), ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void shareBarStaysDownWhileTheKeyboardIsOpen() {
      openTab();
      View content = tab.findViewById(R.id.contentView);
      // The display is shrunk to 320 x 240 dp and two layout passes are dispatched. The test then
      // expects the share bar's animation to have zero duration.
      ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w320dp-h240dp");
      content.getViewTreeObserver().dispatchOnGlobalLayout();
      content.getViewTreeObserver().dispatchOnGlobalLayout();
      assertEquals(0, tab.findViewById(R.id.shareLayout).getAnimation().getDuration());
   }

   @Test
   public void renameWithoutOutputConvertsFirstAndStopsOnASyntaxError() {
      openTab();
      // With an empty output, rename converts first, and a syntax error stops it before any dialog
      // opens.
      input.setText("Bob: hi");
      click(R.id.rename);
      assertEquals(app.getString(R.string.syntaxerror), ShadowToast.getTextOfLatestToast());
      assertEquals("", output.getText().toString());
   }

   @Test
   public void expiredTrialOpensNeedProAndConvertsNothing() {
      openTab();
      // The trial is aged after the tab is open, so only the conversion is refused.
      Trial.age(8 * Trial.DAY);
      convert(CHAT);
      assertEquals(NeedPro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertEquals("", output.getText().toString());
   }

   @Test
   public void chatOnTheClipboardIsPastedIntoAnEmptyInput() {
      // The clipboard is filled before the tab is created, so the empty input is pasted into on
      // creation.
      app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("chat", CHAT));
      openTab();
      assertEquals(CHAT, input.getText().toString());
   }

   @Test
   public void quoteMainConvertsThroughItsLayoutsHandlers() {
      QuoteMain quoteMain = Robolectric.buildActivity(QuoteMain.class, new Intent(app, QuoteMain.class)).setup().get();
      TextView quoted = quoteMain.findViewById(R.id.output);
      ((EditText) quoteMain.findViewById(R.id.input)).setText(CHAT);
      // In QuoteMain, button2 converts and names toggles the names, and no activity is started.
      quoteMain.findViewById(R.id.button2).performClick();
      assertEquals(QUOTE, quoted.getText().toString());
      quoteMain.findViewById(R.id.names).performClick();
      quoteMain.findViewById(R.id.button2).performClick();
      assertEquals(WITHOUT_NAMES, quoted.getText().toString());
      assertNull(shadowOf(app).getNextStartedActivity());
   }

   @Test
   public void quoteMainShowsASyntaxErrorForAnUnclosedBracketAndRenameStops() {
      QuoteMain quoteMain = Robolectric.buildActivity(QuoteMain.class, new Intent(app, QuoteMain.class)).setup().get();
      ((EditText) quoteMain.findViewById(R.id.input)).setText("[12.03.18, 14:05] Bob: see [here");
      quoteMain.findViewById(R.id.button2).performClick();
      assertEquals("Syntax Error", ShadowToast.getTextOfLatestToast());
      ShadowToast.reset();
      quoteMain.findViewById(R.id.rename).performClick();
      assertEquals("Syntax Error", ShadowToast.getTextOfLatestToast());
      assertEquals("", ((TextView) quoteMain.findViewById(R.id.output)).getText().toString());
   }
}
