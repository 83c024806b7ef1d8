/*
 * Stand-ins for the other programs and devices of the host that the program asks (installed by the starts' and
 * tests' host set-up, com.dortevio.start.Host): the personal-info app's provider (one signed-in student and his
 * avatar; its recommend service is pinfo.RecommendServiceStandIn); the sync-learning app's word and book services (SyncLearningWords,
 * SyncLearningBooks) and its provider (the textbook picked per subject); the study-record app's provider (practice,
 * word mastery); the parental-control app's settings, the new-word book's word tables and the click-study app's
 * reading results; the providers are small SQLite stores answering what is asked; the pen-write app's pen picker
 * (PenPicker); a TV renderer on the network (TvRenderer); a default notification sound; binders
 * for the program's own bound services and the sticky Wi-Fi state, as Android hands them.
 */
package otherapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.fourthline.cling.UpnpServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class OtherApps {

    /** The signed-in student of the personal-info app. */
    public static final String UID = "u1001";
    public static final String EDU_STAGE = "3";
    public static final String GRADE_ID = "7";

    /** The TV on the host's network (a DLNA renderer). */
    public static TvRenderer tv;
    /** The pen-write app's pen picker. */
    public static PenPicker penPicker;

    private OtherApps() {
    }

    public static void install(Application app) {
        Robolectric.buildContentProvider(PersonalInfoProvider.class).create("com.dortevio.provider.personalinfo");
        Robolectric.buildContentProvider(PracticeProvider.class).create("com.jacp.provider.demo.common");
        Robolectric.buildContentProvider(SyncLearningProvider.class).create("com.dortevio.synclearning");
        Robolectric.buildContentProvider(ParentsSettingsProvider.class).create("com.dortevio.pmc.provider");
        Robolectric.buildContentProvider(NewwordBookProvider.class).create("com.dortevio.newwordbook.newwordprovider");
        Robolectric.buildContentProvider(EvaluationProvider.class).create("com.dortevio.clickstudy.EvaluationContentProvider");
        penPicker = new PenPicker();
        ComponentName picker = new ComponentName("com.dortevio.penwrite", "com.dortevio.penpicker.PenPickerService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(picker), picker, penPicker);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dortevio.listen.server.ClickListenServer").setPackage("com.dortevio.synclearning"),
                new ComponentName("com.dortevio.synclearning", "ClickListenServer"), new SyncLearningWords());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dortevio.action.SYNC_BOOK_DATA").setPackage("com.dortevio.synclearning"),
                new ComponentName("com.dortevio.synclearning", "BookService"), new SyncLearningBooks());
        UpnpServiceImpl.NETWORK.clear();
        tv = new TvRenderer("tv-living-room", "客厅电视");
        UpnpServiceImpl.NETWORK.add(tv);
        notificationSound(app);
        ownServiceBinders();
        wifi(app);
    }

    /** A device's default notification sound: the host's media player knows it, a quarter second long. */
    static void notificationSound(Application app) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /**
     * Android hands bindService the binder of the program's own service, creating the service; Robolectric does
     * so when asked by this setting (a binder a test registers itself still comes first).
     */
    static void ownServiceBinders() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The sticky connectivity and Wi-Fi state broadcasts that Android sends to a new receiver. */
    static void wifi(Application app) {
        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        app.sendStickyBroadcast(wifi);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
    }

    /** The personal-info app's provider: table personalinfo with the signed-in student. */
    public static class PersonalInfoProvider extends SqliteProvider {
        @Override
        void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE personalinfo (_id INTEGER PRIMARY KEY, current INTEGER, uid TEXT, tmpuid TEXT,"
                    + " user_flag TEXT, username TEXT, realname TEXT, edu_stage TEXT, grade_id TEXT, edu_system TEXT,"
                    + " type INTEGER, sex TEXT, province_id TEXT, city_id TEXT, province_name TEXT, city_name TEXT,"
                    + " district_name TEXT, school_name TEXT, register_type INTEGER, roleid INTEGER, bokeditionname TEXT,"
                    + " head BLOB)");
            db.execSQL("INSERT INTO personalinfo (current, uid, tmpuid, user_flag, username, realname, edu_stage,"
                            + " grade_id, edu_system, type, sex, province_id, city_id, province_name, city_name,"
                            + " district_name, school_name, register_type, roleid, bokeditionname)"
                            + " VALUES (1, ?, ?, '1', 'student', ?, ?, ?, '63', 1, '1', '11', '1101', ?, ?, ?, ?, 1, 1, ?)",
                    new Object[] {UID, UID, "小明", EDU_STAGE, GRADE_ID, "北京", "北京", "海淀区", "实验中学", "人教版"});
            db.execSQL("CREATE TABLE head (_id INTEGER PRIMARY KEY, uid TEXT, head BLOB)");
            db.execSQL("INSERT INTO head (uid, head) VALUES (?, ?)", new Object[] {UID, avatar()});
        }

        /** The head table is asked with the user id as its one argument and no selection: that user's rows. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if ("head".equals(uri.getPathSegments().get(0)) && selection == null && args != null && args.length == 1) {
                selection = "uid = ?";
            }
            return super.query(uri, projection, selection, args, order);
        }

        /** The student's avatar as the app keeps it: a PNG picture, 96 pixels square, of one colour. */
        private static byte[] avatar() {
            Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(70, 130, 180));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }

    /** The study-record app's provider: the resources a user practised, and the mastery of the words he learnt. */
    public static class PracticeProvider extends SqliteProvider {
        @Override
        void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE practice (_id INTEGER PRIMARY KEY, resid TEXT, content_path TEXT, type INTEGER)");
            db.execSQL("CREATE TABLE wordmaster (_id INTEGER PRIMARY KEY, userid TEXT, fileid TEXT, unite TEXT,"
                    + " segment TEXT, word TEXT, strex TEXT, master TEXT, oldmaster TEXT, currentTime INTEGER,"
                    + " dictationType INTEGER, testResult TEXT)");
        }
    }

    /** The sync-learning app's provider: table default_book, the textbook the learner picked for each subject. */
    public static class SyncLearningProvider extends SqliteProvider {
        @Override
        void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE default_book (_id INTEGER PRIMARY KEY, subject TEXT, book_id TEXT, path TEXT,"
                    + " enterType TEXT)");
        }

        /** Its other tables (stars, games, dots) are not kept here: no answer, as from an app without them. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return "default_book".equals(uri.getPathSegments().get(0)) ? super.query(uri, projection, selection, args, order) : null;
        }
    }

    /** The parental-control app's provider: the parent's settings (password, control mode, what is controlled). */
    public static class ParentsSettingsProvider extends SqliteProvider {
        @Override
        void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE parents_settings (password TEXT, access_exercise_answer INTEGER,"
                    + " controll_mode INTEGER, app_controll INTEGER, internet_controll INTEGER, whole_ryg INTEGER,"
                    + " spec_controlled INTEGER, access_exercise_answer_in_recommend INTEGER,"
                    + " access_online_answer INTEGER, access_online_answer_in_recommend INTEGER)");
        }
    }

    /** The new-word book app's provider: its six word tables. */
    public static class NewwordBookProvider extends SqliteProvider {
        @Override
        void create(SQLiteDatabase db) {
            for (String table : new String[] {"engtb", "chinatb", "lettertb", "termstb", "phonetictb", "reviewtb"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, exam_word TEXT,"
                        + " dict_id INTEGER, date TEXT, phonetic TEXT, phonetic_eng TEXT, phonetic_usa TEXT, wdsound TEXT,"
                        + " wdsound_eng TEXT, wdsound_usa TEXT, explain TEXT, level INTEGER, wdindex INTEGER, user TEXT)");
            }
        }
    }

    /** The click-study app's evaluation provider: reading and recitation results by sentence. */
    public static class EvaluationProvider extends SqliteProvider {
        @Override
        void create(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE table_evaluation (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER,"
                    + " user_id TEXT, book_id TEXT, title_page_index INTEGER, title_segment_index INTEGER,"
                    + " page_index INTEGER, segment_index INTEGER, read_data TEXT, read_record_path TEXT,"
                    + " read_is_submit INTEGER, read_time TEXT, recite_data TEXT, recite_record_path TEXT,"
                    + " recite_is_submit INTEGER, recite_time TEXT)");
        }
    }

    /** A provider over an in-memory SQLite store: the URI's first path segment names the table. */
    abstract static class SqliteProvider extends ContentProvider {
        private SQLiteOpenHelper helper;

        abstract void create(SQLiteDatabase db);

        @Override
        public boolean onCreate() {
            helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    create(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return helper.getReadableDatabase().query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = helper.getWritableDatabase().insert(table(uri), null, values);
            return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return helper.getWritableDatabase().update(table(uri), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return helper.getWritableDatabase().delete(table(uri), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        private static String table(Uri uri) {
            List<String> segments = uri.getPathSegments();
            return segments.get(0);
        }
    }
}
