/*
 * Scans a rich text once from left to right. At each position it tries the markup openings in a
 * fixed order, and an opening with its closing part becomes a token. Every other character builds
 * up a PLAIN run, which is flushed before the next token. An opening without its closing, or an
 * attachment id not in the list, stays plain text, one character at a time. TOKEN.position is the
 * index in the text where each token starts.
 */
package com.bridato.flexiblerichtextview;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a rich text into tokens: plain text, formulas ($$..$$ and \[..\] shown as a block,
 * $..$ and \(..\) inline), [quote]..[/quote], [code]..[/code], [img]url[/img] and
 * [attachment=id]; the list always ends with END.
 */
public class Tokenizer {

    public abstract static class TOKEN {
        public int position;

        TOKEN(int position) {
            this.position = position;
        }
    }

    public static class PLAIN extends TOKEN {
        public final String value;

        PLAIN(int position, String value) {
            super(position);
            this.value = value;
        }
    }

    public static class FORMULA extends TOKEN {
        public final String content;
        public final boolean block;

        FORMULA(int position, String content, boolean block) {
            super(position);
            this.content = content;
            this.block = block;
        }
    }

    public static class QUOTE_START extends TOKEN {
        QUOTE_START(int position) {
            super(position);
        }
    }

    public static class QUOTE_END extends TOKEN {
        QUOTE_END(int position) {
            super(position);
        }
    }

    public static class CODE extends TOKEN {
        public final String content;

        CODE(int position, String content) {
            super(position);
            this.content = content;
        }
    }

    public static class IMAGE extends TOKEN {
        public final String url;

        IMAGE(int position, String url) {
            super(position);
            this.url = url;
        }
    }

    public static class ATTACHMENT extends TOKEN {
        public final Attachment attachment;

        ATTACHMENT(int position, Attachment attachment) {
            super(position);
            this.attachment = attachment;
        }
    }

    public static class END extends TOKEN {
        END(int position) {
            super(position);
        }
    }

    public static List<TOKEN> tokenizer(String text, List<Attachment> attachmentList) {
        List<TOKEN> tokens = new ArrayList<>();
        StringBuilder plain = new StringBuilder();
        // Start index of the pending plain run; it moves past each token.
        int plainStart = 0;
        int i = 0;
        int n = text.length();
        while (i < n) {
            TOKEN token = null;
            int next = i;
            // $$ is tried before a single $, so $$a$$ is one block formula. If $$ has no closing
            // $$, only its first $ becomes plain and the scan retries at the next character:
            // "$$x$" gives PLAIN "$" and then an inline FORMULA "x" at position 1.
            if (text.startsWith("$$", i)) {
                int end = text.indexOf("$$", i + 2);
                if (end >= 0) {
                    token = new FORMULA(i, text.substring(i + 2, end), true);
                    next = end + 2;
                }
            } else if (text.startsWith("\\[", i)) {
                int end = text.indexOf("\\]", i + 2);
                if (end >= 0) {
                    token = new FORMULA(i, text.substring(i + 2, end), true);
                    next = end + 2;
                }
            } else if (text.startsWith("\\(", i)) {
                int end = text.indexOf("\\)", i + 2);
                if (end >= 0) {
                    token = new FORMULA(i, text.substring(i + 2, end), false);
                    next = end + 2;
                }
            } else if (text.charAt(i) == '$') {
                int end = text.indexOf('$', i + 1);
                // A lone $ with no later $ stays plain.
                if (end > i + 1) {
                    token = new FORMULA(i, text.substring(i + 1, end), false);
                    next = end + 1;
                }
            } else if (text.startsWith("[quote]", i)) {
                token = new QUOTE_START(i);
                next = i + "[quote]".length();
            } else if (text.startsWith("[/quote]", i)) {
                token = new QUOTE_END(i);
                next = i + "[/quote]".length();
            } else if (text.startsWith("[code]", i)) {
                // Code content is taken raw up to the first [/code], so formulas and tags inside
                // it are not tokenized.
                int end = text.indexOf("[/code]", i);
                if (end >= 0) {
                    token = new CODE(i, text.substring(i + "[code]".length(), end));
                    next = end + "[/code]".length();
                }
            } else if (text.startsWith("[img]", i)) {
                int end = text.indexOf("[/img]", i);
                if (end >= 0) {
                    token = new IMAGE(i, text.substring(i + "[img]".length(), end));
                    next = end + "[/img]".length();
                }
            } else if (text.startsWith("[attachment=", i)) {
                // The id runs up to the first ']'. An id not found in the list leaves the whole
                // tag as plain text, for example [attachment=9] when there is no attachment 9.
                int end = text.indexOf(']', i);
                if (end >= 0) {
                    String id = text.substring(i + "[attachment=".length(), end);
                    Attachment attachment = findAttachment(attachmentList, id);
                    if (attachment != null) {
                        token = new ATTACHMENT(i, attachment);
                        next = end + 1;
                    }
                }
            }
            if (token != null) {
                if (plain.length() > 0) {
                    tokens.add(new PLAIN(plainStart, plain.toString()));
                    plain.setLength(0);
                }
                tokens.add(token);
                i = next;
                plainStart = i;
            } else {
                plain.append(text.charAt(i));
                i++;
            }
        }
        // Trailing plain text is flushed, and END at the text length always closes the list, even
        // for empty text.
        if (plain.length() > 0) {
            tokens.add(new PLAIN(plainStart, plain.toString()));
        }
        tokens.add(new END(n));
        return tokens;
    }

    /**
     * Gives the first attachment whose id equals the given one, or null when the list is null or
     * has no match. Since equals is called on id, an attachment with a null id never matches.
     */
    private static Attachment findAttachment(List<Attachment> attachmentList, String id) {
        if (attachmentList == null) {
            return null;
        }
        for (Attachment attachment : attachmentList) {
            if (id.equals(attachment.getAttachmentId())) {
                return attachment;
            }
        }
        return null;
    }
}
