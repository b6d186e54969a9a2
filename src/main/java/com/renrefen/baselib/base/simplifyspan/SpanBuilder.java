/*
 * Builds a SpannableStringBuilder from plain text and BaseSpan descriptors. appendSpan and
 * appendText add pieces in order and record each span's start offset; applySpans, reached through
 * init, finds a span's text inside a given string by match mode. build inserts the prefix text,
 * shifts the recorded positions, merges pending click ranges, then turns each descriptor into
 * Android spans based on its type. plainText holds the text with some span-covered parts removed
 * and is handed to the custom spans. build changes stored positions and lists in place.
 */
package com.renrefen.baselib.base.simplifyspan;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.renrefen.baselib.base.simplifyspan.click.ClickHandler;
import com.renrefen.baselib.base.simplifyspan.click.LinkMovementFactory;
import com.renrefen.baselib.base.simplifyspan.model.BaseSpan;
import com.renrefen.baselib.base.simplifyspan.model.BitmapSpan;
import com.renrefen.baselib.base.simplifyspan.model.ClickConfig;
import com.renrefen.baselib.base.simplifyspan.model.SpanObjectItem;
import com.renrefen.baselib.base.simplifyspan.model.StyledSpan;
import com.renrefen.baselib.base.simplifyspan.model.TextClickSpan;
import com.renrefen.baselib.base.simplifyspan.customspan.ClickableCustomSpan;
import com.renrefen.baselib.base.simplifyspan.customspan.CustomAbsoluteSizeSpan;
import com.renrefen.baselib.base.simplifyspan.customspan.CustomImageSpan;
import com.renrefen.baselib.base.simplifyspan.customspan.CustomTextClickSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpanBuilder {

    /**
     * The full text, including appended span text; the result is built from this.
     */
    private StringBuilder text;

    /**
     * Start positions here do not yet include the prefix text; build adds that offset.
     */
    private List<BaseSpan> spans;

    /**
     * Filled by applySpans in prefix mode. Its positions already include prefixLength, so they are
     * merged only after the shift in build.
     */
    private List<BaseSpan> prefixSpans;

    /**
     * Inserted at the front of text in build, and every recorded position is shifted by its
     * length.
     */
    private StringBuilder prefixText;

    /**
     * Text with the parts matched by sized styled spans, bitmap spans and click spans removed. If
     * it is empty at build time, the full text is used instead.
     */
    private StringBuilder plainText;

    /**
     * Merged into ranges during build, after the prefix shift, so these ranges are not shifted.
     */
    private Map<ClickConfig, SpanRange> pendingRanges = new HashMap<>();

    /**
     * Maps each ClickConfig to the character range whose image and text clicks it collects.
     */
    private Map<ClickConfig, SpanRange> ranges = new HashMap<>();

    public SpanBuilder() {
        // A null text gives an empty builder.
        this(null);
    }

    public SpanBuilder(String text) {
        init(text);
    }

    /**
     * Null or empty text leaves every buffer empty. The public constructor passes no spans, so its
     * whole text becomes plain text.
     */
    private void init(String text, BaseSpan... spans) {
        this.text = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
        this.prefixText = new StringBuilder("");
        this.plainText = new StringBuilder("");
        this.spans = new ArrayList<>();
        this.prefixSpans = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (spans != null && spans.length > 0) {
            applySpans(false, 0, text, spans);
        } else {
            this.plainText.append(text);
        }
    }

    /**
     * Example: text "a-b-a" with span "a". Mode 1 gives {0}, mode 2 gives {4}, and mode 3 gives
     * {0,4}, each plus prefixLength. Any other mode keeps whatever positions the span already had.
     */
    private void applySpans(boolean prefix, int prefixLength, String text, BaseSpan... spans) {
        Map<String, Boolean> replaceRegex = new HashMap<>();
        for (BaseSpan span : spans) {
            String spanText = span.getText();
            // A span whose text is empty or not found gets no positions here, but it is still
            // added to the span list at the end; build skips it if it has no positions.
            if (TextUtils.isEmpty(spanText)) {
                continue;
            }
            if (!text.contains(spanText)) {
                continue;
            }
            int spanTextLen = spanText.length();
            // 1: 第一次出现的位置, 2: 最后一次出现的位置, 3: 所有出现的位置
            switch (span.getMatchMode()) {
                case 1:
                    span.setStartPositions(new int[]{prefixLength + text.indexOf(spanText)});
                    break;
                case 2:
                    span.setStartPositions(new int[]{prefixLength + text.lastIndexOf(spanText)});
                    break;
                // Mode 3 trace on "a-b-a": the first index is 0 and the search resumes at 1, finds
                // 4 and resumes at 5, finds -1 and stops. Each later search starts after the
                // previous match, so overlapping matches are not counted.
                case 3:
                    int start = text.indexOf(spanText);
                    List<Integer> starts = new ArrayList<>();
                    starts.add(start);
                    start += spanTextLen;
                    boolean isContinueFound = true;
                    do {
                        int pos = text.indexOf(spanText, start);
                        if (pos != -1) {
                            starts.add(pos);
                            start = pos + spanTextLen;
                        } else {
                            isContinueFound = false;
                        }
                    } while (isContinueFound);
                    int[] ints = new int[starts.size()];
                    for (int i = 0; i < starts.size(); i++) {
                        ints[i] = prefixLength + starts.get(i);
                    }
                    span.setStartPositions(ints);
                    break;
                default:
                    break;
            }
            int[] starts = span.getStartPositions();
            if (starts == null || starts.length == 0) {
                continue;
            }
            // Styled spans count only when they set a text size, so color-only styling stays in
            // plainText. True means several occurrences (removed with replaceAll, which treats the
            // key as a regular expression); false means one (removed with replace).
            if (span instanceof StyledSpan) {
                float size = ((StyledSpan) span).getTextSize();
                if (size > 0f) {
                    if (starts.length > 1) {
                        replaceRegex.put(spanText, true);
                    } else {
                        replaceRegex.put(spanText, false);
                    }
                }
            } else if (span instanceof BitmapSpan || span instanceof TextClickSpan) {
                if (starts.length > 1) {
                    replaceRegex.put(spanText, true);
                } else {
                    replaceRegex.put(spanText, false);
                }
            }
        }
        String newText = text;
        if (!replaceRegex.isEmpty()) {
            for (Map.Entry<String, Boolean> map : replaceRegex.entrySet()) {
                if (map.getValue()) {
                    newText = newText.replaceAll(map.getKey(), "");
                } else {
                    newText = newText.replace(map.getKey(), "");
                }
            }
        }
        // Prefix text goes to the front of plainText and its spans to prefixSpans; other text is
        // appended.
        if (prefix) {
            this.plainText.insert(0, newText);
            this.prefixSpans.addAll(Arrays.asList(spans));
        } else {
            this.plainText.append(newText);
            this.spans.addAll(Arrays.asList(spans));
        }
    }

    /**
     * Example: with text "Hi " (length 3), appending span "you" records start {3} and text becomes
     * "Hi you". plainText is not extended. A null span or empty span text is ignored.
     */
    public SpanBuilder appendSpan(BaseSpan span) {
        if (span == null) {
            return this;
        }
        String spanText = span.getText();
        if (TextUtils.isEmpty(spanText)) {
            return this;
        }
        int start = this.text.length();
        span.setStartPositions(new int[]{start});
        this.text.append(spanText);
        this.spans.add(span);
        return this;
    }

    public SpanBuilder append(BaseSpan span) {
        return appendSpan(span);
    }

    /**
     * Appended to both buffers, so it appears in the output and in the plain text given to custom
     * spans.
     */
    public SpanBuilder appendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        this.plainText.append(text);
        this.text.append(text);
        return this;
    }

    public SpannableStringBuilder build() {
        // Example: a prefix "> " of length 2 moves a span recorded at 3 to 5 and also shifts each
        // existing click range start.
        if (this.prefixText.length() > 0) {
            this.text.insert(0, this.prefixText);
            if (!this.spans.isEmpty()) {
                for (BaseSpan span : spans) {
                    int[] starts = span.getStartPositions();
                    if (starts == null || starts.length == 0) {
                        continue;
                    }
                    for (int i = 0; i < starts.length; i++) {
                        starts[i] += this.prefixText.length();
                    }
                }
            }
            if (!this.ranges.isEmpty()) {
                for (Map.Entry<ClickConfig, SpanRange> entry : this.ranges.entrySet()) {
                    entry.getValue().start += this.prefixText.length();
                }
            }
        }
        if (!this.pendingRanges.isEmpty()) {
            this.ranges.putAll(this.pendingRanges);
        }
        if (!this.prefixSpans.isEmpty()) {
            this.spans.addAll(this.prefixSpans);
        }
        // Returns null rather than an empty builder when there is no text, so callers must handle
        // null.
        if (text.length() == 0) {
            return null;
        }
        if (this.spans.isEmpty()) {
            return new SpannableStringBuilder(this.text.toString());
        }
        // Falls back to the full text, for example when the builder was filled only through
        // appendSpan.
        if (this.plainText.length() == 0) {
            this.plainText.append(this.text);
        }
        String plainString = this.plainText.toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(this.text);
        // Makes sure the movement method from LinkMovementFactory is installed once per build, on
        // the TextView of the first click config that is met.
        boolean hasConfigHandlerMovementMethod = false;
        for (BaseSpan span : this.spans) {
            String spanText = span.getText();
            int[] starts = span.getStartPositions();
            if (TextUtils.isEmpty(spanText) || starts == null || starts.length == 0) {
                continue;
            }
            int spanTextLen = spanText.length();
            if (span instanceof StyledSpan) {
                StyledSpan styledSpan = (StyledSpan) span;
                ClickConfig configHandler = styledSpan.getClickConfig();
                if (configHandler != null) {
                    // A color of 0 counts as unset, so the click config takes the styled span's
                    // colors when it has none of its own.
                    if (configHandler.getTextColor() == 0) {
                        configHandler.setTextColor(styledSpan.getTextColor());
                    }
                    if (configHandler.getBackgroundColor() == 0) {
                        configHandler.setBackgroundColor(styledSpan.getBackgroundColor());
                    }
                }
                for (int start : starts) {
                    if (styledSpan.getTextColor() != 0) {
                        builder.setSpan(new ForegroundColorSpan(styledSpan.getTextColor()), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // With a click config, the background color is carried by the config, so no
                    // separate background span is added.
                    if (styledSpan.getBackgroundColor() != 0 && configHandler == null) {
                        builder.setSpan(new BackgroundColorSpan(styledSpan.getBackgroundColor()), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (styledSpan.isUnderline()) {
                        builder.setSpan(new UnderlineSpan(), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (styledSpan.isStrikethrough()) {
                        builder.setSpan(new StrikethroughSpan(), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (styledSpan.isBold()) {
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (styledSpan.isItalic()) {
                        builder.setSpan(new StyleSpan(Typeface.ITALIC), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // A non-zero text style adds a further StyleSpan on top of the bold and italic
                    // flags.
                    if (styledSpan.getTextStyle() != 0) {
                        builder.setSpan(new StyleSpan(styledSpan.getTextStyle()), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Align 3 or a missing TextView gives a plain AbsoluteSizeSpan in dip (true as
                    // the second argument). Otherwise a custom span measures against the plain
                    // text and view. The size is rounded, so 14.6 becomes 15.
                    if (styledSpan.getTextSize() > 0f) {
                        TextView view = styledSpan.getTextView();
                        int offset = styledSpan.getAlign();
                        if (offset != 3 && view != null) {
                            builder.setSpan(new CustomAbsoluteSizeSpan(plainString, spanText, Math.round(styledSpan.getTextSize()), view, offset), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            builder.setSpan(new AbsoluteSizeSpan(Math.round(styledSpan.getTextSize()), true), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if (configHandler != null) {
                        if (!hasConfigHandlerMovementMethod) {
                            TextView view = configHandler.getTextView();
                            if (view != null) {
                                view.setMovementMethod(LinkMovementFactory.getInstance());
                            }
                            hasConfigHandlerMovementMethod = true;
                        }
                        builder.setSpan(new ClickableCustomSpan(configHandler), start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (span instanceof BitmapSpan) {
                BitmapSpan bitmapSpan = (BitmapSpan) span;
                Bitmap bitmap = bitmapSpan.getBitmap();
                int reqWidth = bitmapSpan.getWidth();
                int reqHeight = bitmapSpan.getHeight();
                // The bitmap is scaled only when both requested sizes are smaller, e.g. 200x100 to
                // 50x50. ThumbnailUtils center-crops it, then the original is recycled and
                // replaced in the span.
                if (reqWidth > 0 && reqHeight > 0) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (reqWidth < width && reqHeight < height) {
                        Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight);
                        if (scaleBitmap != null) {
                            bitmap.recycle();
                            bitmapSpan.setBitmap(scaleBitmap);
                        }
                    }
                }
                // One image span per occurrence. A click handler is linked only when the
                // occurrence lies inside a recorded click range.
                for (int start : starts) {
                    CustomImageSpan imageSpan = new CustomImageSpan(plainString, bitmapSpan);
                    builder.setSpan(imageSpan, start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (bitmapSpan.isClickable()) {
                        attachClickListener(start, start + spanTextLen, imageSpan);
                    }
                }
            } else if (span instanceof TextClickSpan) {
                TextClickSpan textClickSpan = (TextClickSpan) span;
                for (int start : starts) {
                    CustomTextClickSpan clickSpan = new CustomTextClickSpan(plainString, textClickSpan);
                    builder.setSpan(clickSpan, start, start + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (textClickSpan.isClickable()) {
                        attachClickListener(start, start + spanTextLen, clickSpan);
                    }
                }
            } else if (span instanceof ClickConfig) {
                ClickConfig configHandler = (ClickConfig) span;
                if (!hasConfigHandlerMovementMethod) {
                    TextView view = configHandler.getTextView();
                    if (view != null) {
                        view.setMovementMethod(LinkMovementFactory.getInstance());
                    }
                    hasConfigHandlerMovementMethod = true;
                }
                // ClickConfig and SpanObjectItem use only the first start position, so only the
                // first occurrence is covered even in mode 3.
                builder.setSpan(new ClickableCustomSpan(configHandler), starts[0], starts[0] + spanTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (span instanceof SpanObjectItem) {
                SpanObjectItem spanObjectItem = (SpanObjectItem) span;
                builder.setSpan(spanObjectItem.getSpan(), starts[0], starts[0] + spanTextLen, spanObjectItem.getFlags());
            }
        }
        return builder;
    }

    /**
     * Adds the handler to the first range that fully contains [start, end), creating that config's
     * list if needed. Example: range start 2, length 5 covers 2..7, so 3..5 matches but 6..8 does
     * not. HashMap order decides which of several overlapping ranges wins.
     */
    private void attachClickListener(int start, int end, ClickHandler handler) {
        if (this.ranges.isEmpty()) {
            return;
        }
        for (Map.Entry<ClickConfig, SpanRange> entry : this.ranges.entrySet()) {
            SpanRange range = entry.getValue();
            int rangeStart = range.start;
            int rangeEnd = rangeStart + range.length;
            if (start >= rangeStart && end <= rangeEnd) {
                ClickConfig configHandler = entry.getKey();
                List<ClickHandler> handlers = configHandler.getClickHandlers();
                if (handlers == null) {
                    handlers = new ArrayList<>();
                    configHandler.setClickHandlers(handlers);
                }
                handlers.add(handler);
                break;
            }
        }
    }

    /**
     * A range in text: start is an offset and the end is start + length.
     */
    static class SpanRange {
        int start;
        int length;
    }

}
