/*
 * Drives the spam-blocking screens end to end under Robolectric against AntispamProvider, which
 * keeps the phone_list and keyword tables in an in-memory SQLite database. Screens are opened the
 * way the app opens them: from the home grid's firewall card, then from the main screen's entries.
 * Rows are added through the add dialog or seeded by direct SQL, and each test checks both the
 * tables and the rows the RecyclerView lays out. Lists load asynchronously, so checks go through
 * waitFor. The provider's change notifications make a list reload after each insert or delete.
 */
package com.miui.antispam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.antispam.ui.activity.AddAntiSpamActivity;
import com.miui.antispam.ui.activity.BlackListActivity;
import com.miui.antispam.ui.activity.KeywordListActivity;
import com.miui.antispam.ui.activity.MainActivity;
import com.miui.antispam.ui.activity.RemoveBlacklistActivity;
import com.miui.antispam.ui.activity.WhiteListActivity;
import com.miui.common.card.GridFunctionData;

import home.cards.FunctionDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Spam blocking: the firewall screen, the black/white/keyword lists and adding an entry. */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamTest {

    /** The phone's "antispam" provider, absent under Robolectric: two tables in memory. */
    public static class AntispamProvider extends ContentProvider {
        /**
         * Tests seed and read this database directly through provider.db. Those direct writes
         * bypass the resolver, so they send no change notification.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives a database that lives in memory only, so each provider instance,
            // and therefore each test, starts with both tables empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phone_list (_id INTEGER PRIMARY KEY, number TEXT, type TEXT, sim_id INTEGER, sync_dirty INTEGER DEFAULT 0, state INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE keyword (_id INTEGER PRIMARY KEY, data TEXT, type INTEGER, sim_id INTEGER)");
            return true;
        }

        private String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Cursor c = db.query(table(uri), projection, selection, args, null, null, sort);
            // Registering the query URI lets notifyChange from insert and delete reach a loader's
            // cursor. That is how the lists refresh after an add or a removal.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(table(uri), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A URI with an id segment, such as phone_list/7, deletes only that row and ignores
            // selection. A bare table URI deletes whatever selection matches.
            int n = uri.getPathSegments().size() > 1
                    ? db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()})
                    : db.delete(table(uri), selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return n;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private AntispamProvider provider;

    @Before
    public void setUp() {
        // The provider is registered under the authority antispam before each test, so every
        // screen's resolver calls land here with a fresh database.
        provider = Robolectric.setupContentProvider(AntispamProvider.class, "antispam");
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 10 ms each round, so it gives up
     * after about two seconds without failing. The assertions that follow it report a condition
     * that never came. The final idle runs work posted in the round that met the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Measuring and laying out by hand at 1080 by 1920 makes the RecyclerView bind its rows
        // without an attached window. Only rows that fit in that height become children and get
        // counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types the text into the add dialog of the given AddAntiSpamActivity intent and presses OK. */
    private static AddAntiSpamActivity addEntry(Intent addIntent, String text) {
        AddAntiSpamActivity add = Robolectric.buildActivity(AddAntiSpamActivity.class, addIntent).setup().get();
        // The add screen shows its input as a dialog during setup, and the latest dialog is that
        // one.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.antispam_add_number_input)).setText(text);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click posted to the main looper, so the caller can check the
        // table afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /** Spam blocking as the firewall card of the home grid opens it. */
    static MainActivity main() throws Exception {
        // The first colourful grid function is taken as the firewall card. Its action is an intent
        // URI, which is parsed back into the Intent the home screen fires.
        GridFunctionData card = FunctionDataProvider.getColorfulGridFunctions().get(0);
        Intent intent = Intent.parseUri(card.getAction(), 0);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the main screen's entry and opens what it starts. */
    static <T extends Activity> T entry(int id, Class<T> screen) throws Exception {
        MainActivity main = main();
        // The click only records a start, so the target screen is built here from that recorded
        // intent, extras included.
        main.findViewById(id).performClick();
        Intent next = nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void firewallCardOpensSpamBlockingAndItsBlackList() throws Exception {
        MainActivity main = main();
        TextView sms = main.findViewById(R.id.antispam_blocked_sms);
        // The count loads asynchronously. With nothing blocked it shows the zero-count plural
        // string.
        waitFor(() -> sms.getText().length() > 0);
        assertEquals(main.getResources().getQuantityString(R.plurals.antispam_blocked_sms_count, 0, 0), sms.getText().toString());

        main.findViewById(R.id.antispam_entry_blacklist).performClick();
        assertEquals(BlackListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void numberAddedFromBlackListIsStoredAndListed() throws Exception {
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // The empty view showing means the first, empty load has finished before the add.
        waitFor(() -> black.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        black.findViewById(R.id.antispam_list_add).performClick();
        Intent addIntent = nextStarted(black);
        assertEquals(AddAntiSpamActivity.class.getName(), addIntent.getComponent().getClassName());

        // The surrounding spaces show that the number is stored trimmed, as 10086, with type text
        // 1 and sim_id 1.
        AddAntiSpamActivity add = addEntry(addIntent, " 10086 ");
        assertTrue(add.isFinishing());
        try (Cursor c = provider.db.rawQuery("SELECT number, type, sim_id FROM phone_list", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("10086", c.getString(0));
            assertEquals("1", c.getString(1));
            assertEquals(1, c.getInt(2));
        }
        waitFor(() -> rows(black).contains("10086"));
        assertEquals(List.of("10086"), rows(black));
        assertEquals(View.GONE, black.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void whiteListShowsOnlyWhiteNumbersAndRemovesOneOnConfirm() throws Exception {
        // Seeds one black number, 111, and three type-2 numbers. 333 differs in sim_id (2) and 444
        // in sync_dirty (1), so of the four only 222 should be listed.
        provider.db.execSQL("INSERT INTO phone_list (number, type, sim_id, sync_dirty) VALUES "
                + "('111', '1', 1, 0), ('222', '2', 1, 0), ('333', '2', 2, 0), ('444', '2', 1, 1)");
        WhiteListActivity white = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        waitFor(() -> !rows(white).isEmpty());
        assertEquals(List.of("222"), rows(white));

        RecyclerView list = white.findViewById(android.R.id.list);
        list.getChildAt(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(white).isEmpty());
        try (Cursor c = provider.db.rawQuery("SELECT number FROM phone_list ORDER BY number", null)) {
            // Three rows remain, and ordered by number the first two are 111 and 333. So only 222
            // was deleted, and the unlisted 444 was kept.
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals("111", c.getString(0));
            c.moveToNext();
            assertEquals("333", c.getString(0));
        }
        assertEquals(View.VISIBLE, white.findViewById(android.R.id.empty).getVisibility());
    }

    /** When the list's loader is reset, the rows it loaded go too, so no tap reaches a number that is gone. */
    @Test
    public void resettingTheWhiteListLoaderClearsItsRows() throws Exception {
        provider.db.execSQL("INSERT INTO phone_list (number, type, sim_id, sync_dirty) VALUES ('222', '2', 1, 0)");
        WhiteListActivity white = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        waitFor(() -> !rows(white).isEmpty());
        // Called directly, as the loader manager would on a reset. The adapter must drop its rows,
        // so that the list lays out none.
        white.onLoaderReset(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), rows(white));
    }

    @Test
    public void removeAllOnTheBlackListRemovesEveryListedNumberAfterConfirm() throws Exception {
        // Two black numbers and one white one; the white 333 must survive the remove-all.
        provider.db.execSQL("INSERT INTO phone_list (number, type, sim_id, sync_dirty) VALUES "
                + "('111', '1', 1, 0), ('222', '1', 1, 0), ('333', '2', 1, 0)");
        BlackListActivity black = entry(R.id.antispam_entry_blacklist, BlackListActivity.class);
        waitFor(() -> rows(black).size() == 2);
        black.findViewById(R.id.antispam_list_remove_all).performClick();
        Intent remove = nextStarted(black);
        // The remove screen receives exactly the listed black numbers, in list order, as the
        // numbers extra.
        assertEquals(List.of("111", "222"), List.of(remove.getStringArrayExtra("numbers")));

        // This screen shows a miuix AlertDialog. Its OK deletes the numbers, and the black list,
        // which is still open, reloads to empty.
        Robolectric.buildActivity(RemoveBlacklistActivity.class, remove).setup();
        ((miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(black).isEmpty());
        try (Cursor c = provider.db.rawQuery("SELECT number FROM phone_list", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("333", c.getString(0));
        }
    }

    @Test
    public void keywordAddedFromWhiteKeywordListIsStoredAsWhiteKeyword() throws Exception {
        KeywordListActivity keywords = entry(R.id.antispam_entry_white_keywords, KeywordListActivity.class);
        keywords.findViewById(R.id.antispam_list_add).performClick();
        addEntry(nextStarted(keywords), "lottery");
        try (Cursor c = provider.db.rawQuery("SELECT data, type, sim_id FROM keyword", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("lottery", c.getString(0));
            // A keyword added from the white-keywords entry is stored with type 4 and sim_id 1.
            assertEquals(4, c.getInt(1));
            assertEquals(1, c.getInt(2));
        }
        waitFor(() -> rows(keywords).contains("lottery"));
        assertEquals(List.of("lottery"), rows(keywords));
    }
}
