/*
 * Converts an HTML string into a Spanned by running the TagSoup parser with a Converter as its SAX
 * handler. Converter appends text to one SpannableStringBuilder. An opening tag for a ranged style
 * drops a zero-width marker object at the current end; the matching closing tag finds the newest
 * marker of that type, removes it, and sets the real span from the marker's position to the end.
 * Block tags add line breaks through handleP, and once parsing finishes, paragraph spans are
 * trimmed and given paragraph flags. Every tag is also passed to the optional TagHandler, which
 * can edit the builder.
 */
package com.dortevio.textpage.text;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.dortevio.textpage.text.style.ImageSpan;
import com.dortevio.textpage.text.style.URLSpan;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

/**
 * HTML to styled text of the text page engine. Unlike the framework's converter, the tag handler
 * gets the tag's attributes and is called for every tag, after the built-in handling of that tag
 * (so a handler of "img" finds the image span already in place). Links become
 * {@link URLSpan}s and images {@link ImageSpan}s of this package.
 */
public class Html {

    /**
     * Gives the drawable of an &lt;img&gt; source. Returning null shows the default image.
     */
    public static interface ImageGetter {
        /**
         * Called on the opening img tag with its src value, which is null when the attribute is
         * missing.
         */
        public Drawable getDrawable(String source);
    }

    /**
     * Called for each opening and closing tag.
     */
    public static interface TagHandler {
        /**
         * opening is true for a start tag; attributes is null on closing tags, and output is the
         * builder being filled.
         */
        public void handleTag(boolean opening, String tag, Editable output,
                              Attributes attributes, XMLReader xmlReader);
    }

    private Html() {
    }

    /**
     * The same as passing no image getter and no tag handler, so every image shows the default
     * drawable.
     */
    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    public static Spanned fromHtml(String source, ImageGetter imageGetter, TagHandler tagHandler) {
        Parser parser = new Parser();
        try {
            // Each call gets its own Parser but shares one HTMLSchema. The property is part of
            // TagSoup, so either exception is rethrown unchecked.
            parser.setProperty(Parser.schemaProperty, HtmlParser.schema);
        } catch (org.xml.sax.SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (org.xml.sax.SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // A null source is parsed as an empty string, which gives an empty result.
        Converter converter = new Converter(source == null ? "" : source, imageGetter, tagHandler, parser);
        return converter.convert();
    }

    /**
     * Holder class: the schema is created when this class is first used, on the first fromHtml
     * call, and reused afterwards.
     */
    private static class HtmlParser {
        private static final HTMLSchema schema = new HTMLSchema();
    }

    private static class Converter implements ContentHandler {

        /**
         * Relative sizes for h1 to h6, indexed by level minus one: h1 gets 1.5 and h6 stays at 1.
         */
        private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

        private final String mSource;
        private final XMLReader mReader;
        private final SpannableStringBuilder mBuilder;
        private final ImageGetter mImageGetter;
        private final TagHandler mTagHandler;

        Converter(String source, ImageGetter imageGetter, TagHandler tagHandler, Parser parser) {
            mSource = source;
            mBuilder = new SpannableStringBuilder();
            mImageGetter = imageGetter;
            mTagHandler = tagHandler;
            // The Parser is kept as an XMLReader, and that same object is handed to the
            // TagHandler.
            mReader = parser;
        }

        Spanned convert() {
            // Registering this object routes every SAX event to startElement, endElement and
            // characters below.
            mReader.setContentHandler(this);
            try {
                // parse is synchronous: when it returns, every callback has run and mBuilder holds
                // the whole text.
                mReader.parse(new InputSource(new StringReader(mSource)));
            } catch (IOException e) {
                // We are reading from a string. There should not be IO problems.
                throw new RuntimeException(e);
            } catch (SAXException e) {
                // TagSoup doesn't throw parse exceptions.
                throw new RuntimeException(e);
            }

            // Fix flags and range for paragraph-type markup.
            Object[] obj = mBuilder.getSpans(0, mBuilder.length(), ParagraphStyle.class);
            // This covers the alignment, bullet and quote spans set by end(), plus any paragraph
            // span a TagHandler added.
            for (int i = 0; i < obj.length; i++) {
                int start = mBuilder.getSpanStart(obj[i]);
                int end = mBuilder.getSpanEnd(obj[i]);

                // If the last line of the range is blank, back off by one.
                if (end - 2 >= 0) {
                    // A paragraph end leaves two line feeds. Dropping the second keeps the span
                    // off an empty last line: a span over "abc" and two line feeds, 0 to 5, ends
                    // at 4.
                    if (mBuilder.charAt(end - 1) == '\n' && mBuilder.charAt(end - 2) == '\n') {
                        end--;
                    }
                }

                // A range left empty after the trim is removed. The others get SPAN_PARAGRAPH,
                // which the builder accepts only on paragraph boundaries; the handleP call before
                // each block's start marker is what puts the start at a line beginning.
                if (end == start) {
                    mBuilder.removeSpan(obj[i]);
                } else {
                    mBuilder.setSpan(obj[i], start, end, Spannable.SPAN_PARAGRAPH);
                }
            }
            return mBuilder;
        }

        private void handleStartTag(String tag, Attributes attributes) {
            if (tag.equalsIgnoreCase("br")) {
                // We don't need to handle this. TagSoup will ensure that there's a </br> for each <br>
                // so we can safely emit the linebreaks when we handle the close tag.
            } else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
                // Break before the block, then a marker holding the align attribute. A missing
                // attribute gives a marker with no alignment, which end() turns into no span.
                handleP(mBuilder);
                String align = attributes.getValue("", "align");
                start(mBuilder, new Alignment(align));
            } else if (tag.equalsIgnoreCase("ul")) {
                // A list adds only the block break; the bullets come from the li items.
                handleP(mBuilder);
            } else if (tag.equalsIgnoreCase("li")) {
                handleP(mBuilder);
                // Each item starts on its own line, and its marker becomes a BulletSpan when the
                // item closes.
                start(mBuilder, new Bullet());
            } else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
                start(mBuilder, new Bold());
            } else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite")
                    || tag.equalsIgnoreCase("dfn") || tag.equalsIgnoreCase("i")) {
                start(mBuilder, new Italic());
            } else if (tag.equalsIgnoreCase("big")) {
                start(mBuilder, new Big());
            } else if (tag.equalsIgnoreCase("small")) {
                start(mBuilder, new Small());
            } else if (tag.equalsIgnoreCase("font")) {
                startFont(mBuilder, attributes);
            } else if (tag.equalsIgnoreCase("blockquote")) {
                handleP(mBuilder);
                start(mBuilder, new Blockquote());
            } else if (tag.equalsIgnoreCase("tt")) {
                start(mBuilder, new Monospace());
            } else if (tag.equalsIgnoreCase("a")) {
                // A missing href stores null, and endA then sets no link.
                start(mBuilder, new Href(attributes.getValue("", "href")));
            } else if (tag.equalsIgnoreCase("u") || tag.equalsIgnoreCase("ins")) {
                start(mBuilder, new Underline());
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")
                    || tag.equalsIgnoreCase("del")) {
                start(mBuilder, new Strikethrough());
            } else if (tag.equalsIgnoreCase("sup")) {
                start(mBuilder, new Super());
            } else if (tag.equalsIgnoreCase("sub")) {
                start(mBuilder, new Sub());
            } else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
                    && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                // A heading is matched by shape: two characters, h or H followed by 1 to 6. The
                // stored level is 0 for h1 up to 5 for h6, which is the index into HEADING_SIZES.
                handleP(mBuilder);
                start(mBuilder, new Header(tag.charAt(1) - '1'));
            } else if (tag.equalsIgnoreCase("img")) {
                // Images are placed at once on the opening tag; they use no marker, and nothing
                // happens on a closing img.
                startImg(mBuilder, attributes, mImageGetter);
            }
            // Runs after the built-in branch for every tag, known or not, so the handler sees the
            // builder with that tag's marker or image already added.
            if (mTagHandler != null) {
                mTagHandler.handleTag(true, tag, mBuilder, attributes, mReader);
            }
        }

        private void handleEndTag(String tag) {
            if (tag.equalsIgnoreCase("br")) {
                // The break is written on the closing tag, one line feed per br.
                handleBr(mBuilder);
            } else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
                // Alignment is closed before the trailing break, so its range ends at the text.
                // The span comes from the marker itself, since repl is null.
                end(mBuilder, Alignment.class, null);
                handleP(mBuilder);
            } else if (tag.equalsIgnoreCase("ul")) {
                handleP(mBuilder);
            } else if (tag.equalsIgnoreCase("li")) {
                // Closing an li turns its marker into a BulletSpan over the item, then adds the
                // break after it.
                end(mBuilder, Bullet.class, new BulletSpan());
                handleP(mBuilder);
            } else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
                end(mBuilder, Bold.class, new StyleSpan(Typeface.BOLD));
            } else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite")
                    || tag.equalsIgnoreCase("dfn") || tag.equalsIgnoreCase("i")) {
                end(mBuilder, Italic.class, new StyleSpan(Typeface.ITALIC));
            } else if (tag.equalsIgnoreCase("big")) {
                // big and small scale the text by fixed factors of 1.25 and 0.8.
                end(mBuilder, Big.class, new RelativeSizeSpan(1.25f));
            } else if (tag.equalsIgnoreCase("small")) {
                end(mBuilder, Small.class, new RelativeSizeSpan(0.8f));
            } else if (tag.equalsIgnoreCase("font")) {
                endFont(mBuilder);
            } else if (tag.equalsIgnoreCase("blockquote")) {
                end(mBuilder, Blockquote.class, new QuoteSpan());
                handleP(mBuilder);
            } else if (tag.equalsIgnoreCase("tt")) {
                end(mBuilder, Monospace.class, new TypefaceSpan("monospace"));
            } else if (tag.equalsIgnoreCase("a")) {
                endA(mBuilder);
            } else if (tag.equalsIgnoreCase("u") || tag.equalsIgnoreCase("ins")) {
                end(mBuilder, Underline.class, new UnderlineSpan());
            } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike")
                    || tag.equalsIgnoreCase("del")) {
                end(mBuilder, Strikethrough.class, new StrikethroughSpan());
            } else if (tag.equalsIgnoreCase("sup")) {
                end(mBuilder, Super.class, new SuperscriptSpan());
            } else if (tag.equalsIgnoreCase("sub")) {
                end(mBuilder, Sub.class, new SubscriptSpan());
            } else if (tag.length() == 2 && Character.toLowerCase(tag.charAt(0)) == 'h'
                    && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                endHeader(mBuilder);
                handleP(mBuilder);
            }
            if (mTagHandler != null) {
                // Closing tags carry no attributes, so the handler gets null for them.
                mTagHandler.handleTag(false, tag, mBuilder, null, mReader);
            }
        }

        /**
         * Makes the text end in exactly one blank line before the next block. Text ending in a
         * letter gets two line feeds, one trailing line feed gets one more, and two are left
         * alone. Empty text gets none, so the result never starts with blank lines.
         */
        private static void handleP(SpannableStringBuilder text) {
            int len = text.length();
            if (len >= 1 && text.charAt(len - 1) == '\n') {
                if (len >= 2 && text.charAt(len - 2) == '\n') {
                    return;
                }
                text.append("\n");
                return;
            }
            if (len != 0) {
                text.append("\n\n");
            }
        }

        private static void handleBr(SpannableStringBuilder text) {
            text.append("\n");
        }

        /**
         * With nested tags of one kind, the innermost open marker is closed first, which matches
         * HTML nesting.
         */
        private static Object getLast(Spanned text, Class<?> kind) {
            // This knows that the last returned object from getSpans() will be the most recently
            // added.
            Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                return objs[objs.length - 1];
            }
        }

        private static void start(SpannableStringBuilder text, Object mark) {
            int len = text.length();
            // A zero-length SPAN_MARK_MARK span: text appended later falls after the mark, so the
            // span's start stays where the tag opened.
            text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
        }

        /**
         * Closes the newest open marker of the given kind. It removes the marker and, if text was
         * appended since, covers that range with repl; with no open marker the closing tag is
         * ignored. Example: "<b>hi</b>" opens at 0, the text grows to 2, and a bold StyleSpan
         * covers 0 to 2.
         */
        private static void end(SpannableStringBuilder text, Class<?> kind, Object repl) {
            int len = text.length();
            Object obj = getLast(text, kind);
            if (obj == null) {
                return;
            }
            int where = text.getSpanStart(obj);
            text.removeSpan(obj);
            // Only Alignment markers build their own span here, so p and div pass null and still
            // get an AlignmentSpan when align was given.
            if (repl == null && obj instanceof Alignment && ((Alignment) obj).mAlignment != null) {
                repl = new AlignmentSpan.Standard(((Alignment) obj).mAlignment);
            }
            // An empty element such as "<b></b>" leaves where equal to len, so no span is added.
            if (repl != null && where != len) {
                text.setSpan(repl, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private static void startImg(SpannableStringBuilder text, Attributes attributes, ImageGetter img) {
            String src = attributes.getValue("", "src");
            Drawable d = null;
            if (img != null) {
                // The getter receives the raw src, which may be null.
                d = img.getDrawable(src);
            }
            if (d == null) {
                // The fallback is the system's image placeholder, sized to its own dimensions. A
                // drawable from the getter is used with whatever bounds the getter gave it.
                d = android.content.res.Resources.getSystem().getDrawable(
                        android.R.drawable.ic_menu_report_image);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            int len = text.length();
            // The object replacement character, one character long, stands in for the image, and
            // the ImageSpan covers exactly that character and carries the src.
            text.append("\uFFFC");
            text.setSpan(new ImageSpan(d, src), len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private static void startFont(SpannableStringBuilder text, Attributes attributes) {
            String color = attributes.getValue("", "color");
            String face = attributes.getValue("", "face");
            String size = attributes.getValue("", "size");
            int len = text.length();
            // Font keeps the raw attributes; they are parsed only on the closing tag.
            text.setSpan(new Font(color, face, size), len, len, Spannable.SPAN_MARK_MARK);
        }

        private static void endFont(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = getLast(text, Font.class);
            if (obj == null) {
                return;
            }
            int where = text.getSpanStart(obj);
            text.removeSpan(obj);
            // An empty font element sets no spans.
            if (where == len) {
                return;
            }
            Font f = (Font) obj;
            if (!TextUtils.isEmpty(f.mColor)) {
                int c = parseColor(f.mColor);
                // -1 marks an unparseable colour. Because parseColor masks every result to 24
                // bits, no real colour can equal it.
                if (c != -1) {
                    // OR-ing with 0xFF000000 adds full opacity: red 0xFF0000 becomes 0xFFFF0000.
                    text.setSpan(new ForegroundColorSpan(c | 0xFF000000), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (!TextUtils.isEmpty(f.mFace)) {
                // The face text is passed as the family name exactly as written.
                text.setSpan(new TypefaceSpan(f.mFace), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(f.mSize)) {
                try {
                    // The size is trimmed and lowercased, so " 12PX " reads as 12px.
                    String s = f.mSize.trim().toLowerCase(Locale.US);
                    if (s.endsWith("px")) {
                        // A value like 12px becomes an absolute size of 12 pixels; a non-number
                        // before px lands in the catch below.
                        text.setSpan(new AbsoluteSizeSpan(Integer.parseInt(s.substring(0, s.length() - 2).trim())),
                                where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // HTML sizes 1..7, 3 being the normal size.
                        int n = Integer.parseInt(s);
                        // Factors for sizes 1 to 7: size 3 gives 1f, the normal size.
                        float[] rel = {0.6f, 0.8f, 1f, 1.2f, 1.5f, 2f, 3f};
                        // Out-of-range sizes are clamped, so 9 uses 3f and 0 or a negative value
                        // uses 0.6f.
                        n = Math.max(1, Math.min(7, n));
                        text.setSpan(new RelativeSizeSpan(rel[n - 1]), where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (NumberFormatException e) {
                    // An unknown size keeps the text size.
                }
            }
        }

        /**
         * Keys are lowercase to match the lowercased lookup in parseColor; values are 24-bit RGB
         * with no alpha.
         */
        private static final HashMap<String, Integer> COLORS = new HashMap<String, Integer>();

        static {
            COLORS.put("aqua", 0x00FFFF);
            COLORS.put("black", 0x000000);
            COLORS.put("blue", 0x0000FF);
            COLORS.put("fuchsia", 0xFF00FF);
            COLORS.put("green", 0x008000);
            COLORS.put("grey", 0x808080);
            COLORS.put("gray", 0x808080);
            COLORS.put("lime", 0x00FF00);
            COLORS.put("maroon", 0x800000);
            COLORS.put("navy", 0x000080);
            COLORS.put("olive", 0x808000);
            COLORS.put("purple", 0x800080);
            COLORS.put("red", 0xFF0000);
            COLORS.put("silver", 0xC0C0C0);
            COLORS.put("teal", 0x008080);
            COLORS.put("white", 0xFFFFFF);
            COLORS.put("yellow", 0xFFFF00);
        }

        /**
         * Parses "#rrggbb", "#rgb" or a colour name; -1 if unknown.
         */
        private static int parseColor(String color) {
            // Names are tried before hex, so a value like "red" never reaches the hex path.
            // Otherwise a leading '#' or '0x' is dropped first.
            String c = color.trim().toLowerCase(Locale.US);
            Integer named = COLORS.get(c);
            if (named != null) {
                return named;
            }
            try {
                if (c.startsWith("#")) {
                    c = c.substring(1);
                } else if (c.startsWith("0x")) {
                    c = c.substring(2);
                }
                if (c.length() == 3) {
                    // The short form doubles each digit: "#f0a" becomes ff00aa.
                    c = "" + c.charAt(0) + c.charAt(0) + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2);
                }
                // Parsed as a long and masked to the low 24 bits, so longer hex strings keep only
                // their last six digits: "ff112233" gives 0x112233. A bare "#" or any non-hex text
                // returns -1.
                return (int) (Long.parseLong(c, 16) & 0xFFFFFF);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /**
         * A link span is set only for a non-empty range with an href; an a tag without href just
         * loses its marker.
         */
        private static void endA(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = getLast(text, Href.class);
            if (obj == null) {
                return;
            }
            int where = text.getSpanStart(obj);
            text.removeSpan(obj);
            if (where != len) {
                Href h = (Href) obj;
                if (h.mHref != null) {
                    text.setSpan(new URLSpan(h.mHref), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        private static void endHeader(SpannableStringBuilder text) {
            int len = text.length();
            Object obj = getLast(text, Header.class);
            if (obj == null) {
                return;
            }
            int where = text.getSpanStart(obj);
            text.removeSpan(obj);
            // The size covers the heading text, not the line breaks after it.
            while (len > where && text.charAt(len - 1) == '\n') {
                // Trailing line feeds are left out of the span range but stay in the text:
                // "<h2>A<br></h2>" builds "A" plus a line feed, and the spans cover 0 to 1.
                len--;
            }
            if (where != len) {
                Header h = (Header) obj;
                // Heading text gets both a relative size from HEADING_SIZES and bold.
                text.setSpan(new RelativeSizeSpan(HEADING_SIZES[h.mLevel]), where, len,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * These SAX callbacks carry nothing the converter uses, so they are left empty.
         */
        public void setDocumentLocator(Locator locator) {
        }

        public void startDocument() throws SAXException {
        }

        public void endDocument() throws SAXException {
        }

        public void startPrefixMapping(String prefix, String uri) throws SAXException {
        }

        public void endPrefixMapping(String prefix) throws SAXException {
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // localName is the tag name used for all matching; qName is not used.
            handleStartTag(localName, attributes);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            handleEndTag(localName);
        }

        /**
         * Collapses each run of spaces and line feeds to one space, looking back across calls at
         * the builder's last character. Tabs and carriage returns are copied as they are. Example:
         * after "x", the chars "  a", line feed, " b" append " a b".
         */
        public void characters(char ch[], int start, int length) throws SAXException {
            StringBuilder sb = new StringBuilder();

            /*
             * Ignore whitespace that immediately follows other whitespace;
             * newlines count as spaces.
             */
            for (int i = 0; i < length; i++) {
                char c = ch[i + start];

                if (c == ' ' || c == '\n') {
                    char pred;
                    int len = sb.length();

                    if (len == 0) {
                        len = mBuilder.length();

                        if (len == 0) {
                            // An empty builder counts as preceded by a line break, so the text
                            // never begins with a space.
                            pred = '\n';
                        } else {
                            pred = mBuilder.charAt(len - 1);
                        }
                    } else {
                        pred = sb.charAt(len - 1);
                    }

                    if (pred != ' ' && pred != '\n') {
                        sb.append(' ');
                    }
                } else {
                    sb.append(c);
                }
            }

            mBuilder.append(sb);
        }

        public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
        }

        public void processingInstruction(String target, String data) throws SAXException {
        }

        public void skippedEntity(String name) throws SAXException {
        }
    }

    /**
     * Marker types: their instances only mark where a tag opened, and their class is what end()
     * searches for.
     */
    private static class Bold { }
    private static class Italic { }
    private static class Underline { }
    private static class Strikethrough { }
    private static class Big { }
    private static class Small { }
    private static class Monospace { }
    private static class Blockquote { }
    private static class Super { }
    private static class Sub { }
    private static class Bullet { }

    /**
     * Marker for a font tag, holding the raw color, face and size attributes until the closing
     * tag.
     */
    private static class Font {
        final String mColor;
        final String mFace;
        final String mSize;

        Font(String color, String face, String size) {
            mColor = color;
            mFace = face;
            mSize = size;
        }
    }

    private static class Href {
        final String mHref;

        Href(String href) {
            mHref = href;
        }
    }

    /**
     * Level 0 to 5 for h1 to h6.
     */
    private static class Header {
        final int mLevel;

        Header(int level) {
            mLevel = level;
        }
    }

    private static class Alignment {
        final android.text.Layout.Alignment mAlignment;

        /**
         * center maps to ALIGN_CENTER and right to ALIGN_OPPOSITE. Any other given value, such as
         * left or justify, maps to ALIGN_NORMAL. Only a missing attribute leaves the alignment
         * null, which yields no span.
         */
        Alignment(String align) {
            if (align == null) {
                mAlignment = null;
                return;
            }
            String a = align.trim().toLowerCase(Locale.US);
            if (a.equals("center")) {
                mAlignment = android.text.Layout.Alignment.ALIGN_CENTER;
            } else if (a.equals("right")) {
                mAlignment = android.text.Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                mAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;
            }
        }
    }
}
