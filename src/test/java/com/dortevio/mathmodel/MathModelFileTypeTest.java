package com.dortevio.mathmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dortevio.mathmodel.addsub.AddSubAnimation;
import com.dortevio.mathmodel.clock.clockview;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The math-model player picks its child view from the type byte of the model file's header; the views take their screens from the resource package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MathModelFileTypeTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String model(int size, int type) throws Exception {
        byte[] data = new byte[size];
        byte[] name = "钟表".getBytes("GBK");
        System.arraycopy(name, 0, data, 6, name.length);
        if (size > 117) {
            data[117] = (byte) type;
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /** A model file of the type with its libraries laid out as LibFile reads them (offsets counted from the header's end). */
    private String model(int type, byte[]... libs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[144];
        header[117] = (byte) type;
        out.write(header);
        out.write(le(libs.length, 2));
        int offset = 2 + 4 * libs.length;
        for (byte[] lib : libs) {
            out.write(le(offset, 4));
            offset += lib.length;
        }
        for (byte[] lib : libs) {
            out.write(lib);
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f.getPath();
    }

    private static byte[] le(int value, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    /** 2-byte values, with a 4-byte length in front when block. */
    private static byte[] shorts(boolean block, int... values) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (block) {
            out.write(le(values.length * 2, 4));
        }
        for (int v : values) {
            out.write(le(v, 2));
        }
        return out.toByteArray();
    }

    private static byte[] texts(String... texts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(le(texts.length, 2));
        for (String t : texts) {
            byte[] b = t.getBytes("GBK");
            body.write(le(b.length, 2));
            body.write(b);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(le(body.size(), 4));
        out.write(body.toByteArray());
        return out.toByteArray();
    }

    /** A solid PNG as a data item: 4-byte length and its bytes. */
    private static byte[] png(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(le(png.size(), 4));
        out.write(png.toByteArray());
        return out.toByteArray();
    }

    private static byte[] join(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p);
        }
        return out.toByteArray();
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Bitmap draw(View view, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/start/MathModel-" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return bitmap;
    }

    private static int count(View v) {
        int n = 1;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    /** Clock: the hands start at the file's start time and run at its speed to its end time, over its background. */
    @Test
    public void clockModelRunsItsHands() throws Exception {
        byte[] command = join(shorts(false, 0, 2, 1), le(900, 4), shorts(false, 8, 0, 0, 8, 15, 0), le(0, 4),
                shorts(false, 0, -1, 0, 0, 0, 0, 0, 0));
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(1, join(le(command.length, 4), command), join(le(1, 4), le(0, 4)), png(40, 40, 0xFFFFF8E1)));
        assertEquals(Utils.LibType.SHIZHONG, view.getType());
        assertTrue(view.getChildAt(0) instanceof clockview);
        // on a screen, as its ticks run only in a window
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // dial at (640, 333), radius 300: at 8:00 the minute hand points up, at 8:15 right
        Bitmap start = draw(view, "clock-start");
        assertEquals(Color.BLACK, start.getPixel(640, 183));
        assertEquals(0xFFFFF8E1, start.getPixel(790, 333));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bitmap end = draw(view, "clock");
        assertEquals(Color.BLACK, end.getPixel(790, 333));
        assertEquals(0xFFFFF8E1, end.getPixel(640, 183));
    }

    /** Counting: the sticks show the file's number; beads added past it are taken back, beads up to it are judged right. */
    @Test
    public void countModelJudgesBeadsAgainstTheSticks() throws Exception {
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(4, shorts(true, -1, -1, -1, 12)));
        assertEquals(Utils.LibType.JISHU, view.getType());
        ViewGroup count = (ViewGroup) view.getChildAt(0);
        GridView grid = count.findViewById(2131165303);
        int bundles = 0;
        int singles = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            bundles += (Integer) cell.getTag() == 1 ? 1 : 0;
            singles += (Integer) cell.getTag() == 2 ? 1 : 0;
        }
        assertEquals(1, bundles);
        assertEquals(2, singles);

        Resources res = host.app.createPackageContext("com.dortevio.res", 0).getResources();
        View redBead = count.findViewById(com.dortevio.knowledge.R.dimen.default_shadow_radius);
        View blueBead = count.findViewById(io.noties.markwon.R.dimen.abc_config_prefDialogWidth);
        TextView tip = count.findViewById(com.dortevio.knowledge.R.dimen.dialog_msg_size);
        redBead.performClick();
        redBead.performClick();
        assertEquals(res.getString(io.noties.markwon.R.integer.cancel_button_image_alpha), tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the bead past 12 is taken back: one red bead is left
        assertEquals(View.VISIBLE, count.findViewById(2131165413).getVisibility());
        assertEquals(View.INVISIBLE, count.findViewById(2131165412).getVisibility());

        blueBead.performClick();
        blueBead.performClick();
        assertEquals(res.getString(com.dortevio.knowledge.R.integer.default_toast_duration_ms), tip.getText().toString());
        draw(view, "count");
    }

    /** Matching: each upper picture paired with each lower one counts a pair in the file's unit; all pairs made says so. */
    @Test
    public void matchModelPairsItsPictures() throws Exception {
        byte[] red = png(40, 40, Color.RED);
        byte[] green = png(40, 40, Color.GREEN);
        byte[] blue = png(40, 40, Color.BLUE);
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(6, shorts(true, 0, 2, 0, 1, 1, 2), texts("种"),
                join(le(3, 4), le(0, 4), le(red.length, 4), le(red.length + green.length, 4)), join(red, green, blue)));
        assertEquals(Utils.LibType.DAPEI, view.getType());
        Resources res = host.app.createPackageContext("com.dortevio.res", 0).getResources();
        ViewGroup upper = view.findViewById(com.dortevio.knowledge.R.id.image_upll);
        ViewGroup lower = view.findViewById(com.dortevio.knowledge.R.id.image_downll);
        assertEquals(2, upper.getChildCount());
        assertEquals(1, lower.getChildCount());
        TextView pairs = view.findViewById(com.dortevio.knowledge.R.id.alreadysel_text);
        for (int i = 0; i < 2; i++) {
            upper.getChildAt(i).performClick();
            lower.getChildAt(0).performClick();
            assertEquals(String.format(res.getString(com.dortevio.knowledge.R.integer.app_bar_elevation_anim_duration), i + 1) + "种",
                    pairs.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        TextView tip = view.findViewById(com.dortevio.knowledge.R.id.text_tip);
        assertEquals(res.getString(com.dortevio.knowledge.R.integer.anim_duration_base), tip.getText().toString());
        draw(view, "match");
    }

    /** Mixing: the cups show the file's names and amounts; the button parts the mixed cups and then offers to mix them. */
    @Test
    public void mixModelShowsItsCups() throws Exception {
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(7, shorts(true, 100, 0, 1, 2, 2, 4, 3, 5, 1, 0, 0, 1, 2, 50, 20, 0, 0, 0, 40, 10, 0, 0, 0),
                texts("盐", "水", "甲杯", "乙杯", "浓度20%", "浓度10%")));
        assertEquals(Utils.LibType.NONGDU, view.getType());
        Resources res = host.app.createPackageContext("com.dortevio.res", 0).getResources();
        assertTrue(text(view, "甲杯") != null && text(view, "乙杯") != null && text(view, "浓度20%") != null);
        assertTrue(text(view, "50") != null && text(view, "40") != null);
        TextView change = text(view, res.getString(com.google.android.material.R.integer.mtrl_tab_indicator_anim_duration_ms));
        change.performClick();
        assertEquals(res.getString(com.dortevio.knowledge.R.integer.mtrl_chip_anim_duration), change.getText().toString());
        draw(view, "mix");
    }

    /** Multiplication: the file's product is shown in sums and products once the table is laid out. */
    @Test
    public void multiplicationModelShowsItsProduct() throws Exception {
        byte[] strip = png(78, 37, Color.GREEN);
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(10, shorts(true, 2, 3, 0, 2), le(0, 4), join(le(1, 4), le(0, 4)), strip));
        assertEquals(Utils.LibType.MULTIPLY, view.getType());
        draw(view, "multiplication");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(view, "3X2=6") != null && text(view, "2X3=6") != null && text(view, "3+3=6") != null);
        draw(view, "multiplication");
    }

    /** Multiplication without the resource package: the model shows nothing instead of crashing. */
    @Test
    public void multiplicationModelWithoutTheResourcePackageStaysEmpty() throws Exception {
        shadowOf(host.app.getPackageManager()).deletePackage("com.dortevio.res");
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(10, shorts(true, 2, 3, 0, 2), le(0, 4), join(le(1, 4), le(0, 4)), png(78, 37, Color.GREEN)));
        assertEquals(Utils.LibType.MULTIPLY, view.getType());
        assertEquals(0, ((ViewGroup) view.getChildAt(0)).getChildCount());
    }

    /** Water tank: the tap's rate from the file shows once started, and the process's tip after the tap's time. */
    @Test
    public void waterModelRunsItsTap() throws Exception {
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(8, shorts(true, 0, 1, 1, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 0, 1, 4, 2, 1, 0),
                texts("小时", "注满了一半")));
        assertEquals(Utils.LibType.GONGCHENG, view.getType());
        view.findViewById(com.dortevio.knowledge.R.dimen.design_snackbar_extra_spacing_horizontal).performClick();
        assertTrue(text(view, "1/4") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, text(view, "注满了一半").getVisibility());
        draw(view, "water");
    }

    /** Pursuit: the role, the track's ends and the scene come from the file's texts and pictures. */
    @Test
    public void pursuitModelShowsItsRole() throws Exception {
        byte[][] pics = {png(200, 50, Color.LTGRAY), png(20, 20, Color.RED), png(20, 20, Color.BLUE),
                png(20, 20, Color.GREEN), png(40, 20, 0xFFFF9800)};
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        index.write(le(pics.length, 4));
        int offset = 0;
        for (byte[] p : pics) {
            index.write(le(offset, 4));
            offset += p.length;
        }
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(0, shorts(true, 1, 100, 0, 1, 0, 1, 2, 2, 3, -1,
                        1, 1, 4, 3, 4, 2, 100, 20, 20, 50, 10, 5, 1,
                        1, 1, 0, 5, -1, 1, 1, 10, 5, 1),
                texts("分", "米", "家", "学校", "小明", "到了"), index.toByteArray(), join(pics)));
        assertEquals(Utils.LibType.ZHUIJI, view.getType());
        assertTrue(text(view, "小明") != null);
        Bitmap drawn = draw(view, "pursuit");
        // the track's scene: start and end markers above the road's ends (73 and 608), the role starting at 50 of
        // the total 100, halfway along (340, where its right edge stands)
        int top = ((View) view.findViewById(io.noties.markwon.R.dimen.abc_action_bar_icon_vertical_padding_material)).getTop();
        assertEquals(Color.RED, drawn.getPixel(73, top + 355));
        assertEquals(Color.BLUE, drawn.getPixel(608, top + 355));
        assertEquals(0xFFFF9800, drawn.getPixel(330, top + 375));
    }

    /** Sums take their screen from the resource package (their file reader rests on the code's hidden strings, so no file fills it). */
    @Test
    public void sumsModelBuildsItsScreen() throws Exception {
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(146, 11));
        assertEquals(Utils.LibType.ADDSUB, view.getType());
        assertEquals(1, view.getChildCount());
        assertTrue(count(view.getChildAt(0)) >= 3);
        draw(view, "addsub");
    }

    /** Sums: a digit typed before the sums' area is first drawn enters the sum. */
    @Test
    public void sumsTakeADigitBeforeTheirAreaIsDrawn() throws Exception {
        MathModelView view = new MathModelView(host.app);
        view.setFilePath(model(146, 11));
        view.findViewById(com.dortevio.knowledge.R.dimen.click_actor_option_w).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(view, "1") != null);
    }

    /** Sums: the pieces of an operand move one step a tick however many are added at once (three pieces, the farthest 180 px at 10 px a 10 ms tick). */
    @Test
    public void sumsMoveTheirPiecesOneStepATick() throws Exception {
        AddSubAnimation animation = new AddSubAnimation(host.app);
        Bitmap piece = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        piece.eraseColor(Color.RED);
        animation.setBitmap(piece);
        animation.measure(View.MeasureSpec.makeMeasureSpec(390, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        animation.layout(0, 0, 390, 320);
        animation.draw(new Canvas(Bitmap.createBitmap(390, 320, Bitmap.Config.ARGB_8888)));
        boolean[] done = {false};
        animation.setAnimationListener(() -> done[0] = true);
        animation.Add(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        assertFalse(done[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(done[0]);
    }

    /** Perimeter, fraction, short line and count pictures parse their model body before building their pieces. */
    @Test
    public void modelBodiesBuildTheirPieces() throws Exception {
        // perimeter: hints 0 and 1, a triangle, drawn once played (esc stops its timer)
        MathModelView perimeter = new MathModelView(host.app);
        perimeter.setFilePath(model(3, shorts(true, 0, 0, 1, 3, 2, 20, 200, 100, 3, 120, 200, 80, 4, 70, 120, 90),
                texts("左提示", "右提示", "甲", "乙", "丙")));
        assertEquals(Utils.LibType.ZHOUCHANG, perimeter.getType());
        assertTrue(text(perimeter, "左提示") != null && text(perimeter, "右提示") != null);
        perimeter.findViewById(io.noties.markwon.R.dimen.abc_dialog_list_padding_top_no_title).performClick();
        draw(perimeter, "perimeter");
        perimeter.findViewById(io.noties.markwon.R.dimen.abc_dialog_list_padding_bottom_no_buttons).performClick();

        // fraction: type 0, 3/4, one fraction
        MathModelView fraction = new MathModelView(host.app);
        fraction.setFilePath(model(5, join(le(26, 4), le(0, 2), le(3, 4), le(4, 4), le(0, 2), le(0, 2),
                le(0, 4), le(0, 4), le(0, 2), le(0, 2))));
        assertEquals(Utils.LibType.FENSHU, fraction.getType());
        assertTrue(text(fraction, "3") != null && text(fraction, "4") != null);
        draw(fraction, "fraction");

        // count pictures: one question, two picture types (3 and 2 of them), two pictures placed
        byte[] red = png(20, 20, Color.RED);
        byte[] blue = png(20, 20, Color.BLUE);
        MathModelView countPic = new MathModelView(host.app);
        countPic.setFilePath(model(12,
                shorts(true, 1, 2, 2, 0, 0, 3, 1, 1, 2, -1, 0, 0, 0, 0, 2, 0, 10, 10, 40, 40, 1, 60, 10, 40, 40),
                texts("苹果", "梨"),
                join(le(2, 4), le(0, 4), le(red.length, 4)),
                join(red, blue)));
        assertEquals(Utils.LibType.COUNTPIC, countPic.getType());
        assertTrue(text(countPic, "苹果:3") != null && text(countPic, "梨:2") != null);
        draw(countPic, "countpic");

        // short line: points 0, 1, 2 from 0 to 2 by lines 0-1, 1-2 (5 each) and 0-2 (20); a 2-frame role
        ByteArrayOutputStream points = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            points.write(join(le(i + 1, 2), le(1, 2), le(100 + 200 * (i > 0 ? 1 : 0), 4), le(100 + 200 * (i > 1 ? 1 : 0), 4),
                    shorts(false, 2, 10, 10, 0, 1, 1)));
        }
        byte[] command = join(shorts(false, 0, 0, 0, 0, 1, 20, 20, 0, 2, 4, 1, 0, 2, 3), points.toByteArray());
        byte[] role = png(40, 20, Color.GREEN);
        byte[] point = png(10, 10, Color.RED);
        byte[][] names = {join(le(2, 4), "甲".getBytes("GBK")), join(le(2, 4), "乙".getBytes("GBK")), join(le(2, 4), "丙".getBytes("GBK"))};
        MathModelView shortLine = new MathModelView(host.app);
        shortLine.setFilePath(model(9,
                join(le(command.length, 4), command),
                join(le(26, 4), le(3, 2), le(5, 4), le(0, 2), le(1, 2), le(5, 4), le(1, 2), le(2, 2), le(20, 4), le(0, 2), le(2, 2)),
                join(le(0, 4), le(0, 4), le(6, 4), le(12, 4)), join(names),
                join(le(0, 4), le(0, 4), le(role.length, 4)), join(role, point),
                le(0, 4), le(0, 4), le(0, 4)));
        assertEquals(Utils.LibType.JIEJING, shortLine.getType());
        ViewGroup lines = (ViewGroup) shortLine.getChildAt(0);
        // two routes (10 and 20 long), so the third route button is hidden
        assertEquals(View.INVISIBLE, lines.findViewById(com.dortevio.knowledge.R.id.line3).getVisibility());
        assertEquals(View.VISIBLE, lines.findViewById(com.dortevio.knowledge.R.id.line2).getVisibility());
        draw(shortLine, "shortline");
    }

    /** Short line: a branch into a dead end does not count towards the route found after it, so the shortest route is the short one. */
    @Test
    public void shortLinePicksTheShortestRoute() throws Exception {
        // points 0 to 3, from 0 to 3 by lines 0-1 (5), 1-2 (100, a dead end), 1-3 (5) and 0-3 (20)
        ByteArrayOutputStream points = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) {
            points.write(join(le(i + 1, 2), le(1, 2), le(100 + 100 * i, 4), le(100, 4), shorts(false, 2, 10, 10, 0, 1, 1)));
        }
        byte[] command = join(shorts(false, 0, 0, 0, 0, 1, 20, 20, 0, 2, 4, 1, 0, 3, 4), points.toByteArray());
        byte[] role = png(40, 20, Color.GREEN);
        byte[] point = png(10, 10, Color.RED);
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        for (String n : new String[] {"甲", "乙", "丙", "丁"}) {
            names.write(join(le(2, 4), n.getBytes("GBK")));
        }
        com.dortevio.mathmodel.parser.ShortLineParser parser = new com.dortevio.mathmodel.parser.ShortLineParser(model(9,
                join(le(command.length, 4), command),
                join(le(34, 4), le(4, 2), le(5, 4), le(0, 2), le(1, 2), le(100, 4), le(1, 2), le(2, 2),
                        le(5, 4), le(1, 2), le(3, 2), le(20, 4), le(0, 2), le(3, 2)),
                join(le(0, 4), le(0, 4), le(6, 4), le(12, 4), le(18, 4)), names.toByteArray(),
                join(le(0, 4), le(0, 4), le(role.length, 4)), join(role, point),
                le(0, 4), le(0, 4), le(0, 4)));
        assertEquals(2, parser.findInfor.resultLineTotal);
        assertEquals(10, parser.findInfor.resultLineLen[0]);
        assertEquals(20, parser.findInfor.resultLineLen[1]);
        assertEquals(0, parser.findInfor.shortid);
    }
}
