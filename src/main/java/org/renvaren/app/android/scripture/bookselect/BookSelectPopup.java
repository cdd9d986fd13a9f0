/*
 * Builds and shows a scrollable selection popup, either of book buttons (a grid, or a
 * single-column list) or of chapter buttons for the current book, and reports the pick to the host
 * activity through OnSelectListener. Each populate method inflates popup_select, fills its rows
 * layout, resets the shared buttons list and rectsCaptured flag, then registers a
 * LayoutRectCollector and shows the popup. The helper listeners in this package share the
 * package-private fields: LayoutRectCollector fills buttonRects after the first layout,
 * TouchHighlightListener and onScrollChanged recolour buttons from it, and ScrollToSelectedTask
 * reads scrollView, scrollTargetY and selectedButtonHeight.
 */
package org.renvaren.app.android.scripture.bookselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.components.ObservableScrollView;
import org.renvaren.app.android.common.components.ScrollViewListener;
import org.renvaren.app.android.common.components.SelectableTextView;
import org.renvaren.app.android.common.popup.TextConfigPopup;
import org.renvaren.app.android.common.util.DisplayUtils;
import org.renvaren.app.android.scripture.R;
import org.renvaren.app.android.scripture.fragment.FootnoteFragment;
import org.renvaren.app.lib.common.font.FontRule;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.BaseItem;
import org.renvaren.app.lib.scripture.Book;
import org.renvaren.app.lib.scripture.Chapter;
import org.renvaren.app.lib.scripture.Contents;
import org.renvaren.app.lib.scripture.Reference;
import org.renvaren.app.lib.settings.ProjectSettings;

public class BookSelectPopup extends TextConfigPopup implements ScrollViewListener {

    ObservableScrollView scrollView;
    /**
     * Content-relative y of the row holding the selected book, set by populateBookButtons; 0 means
     * no scroll is scheduled.
     */
    int scrollTargetY = 0;
    /**
     * Button height recorded for ScrollToSelectedTask to judge whether the selected row is already
     * fully visible.
     */
    int selectedButtonHeight;
    /**
     * False until LayoutRectCollector has measured the current buttons; each populate method
     * resets it so the next layout pass measures again.
     */
    protected boolean rectsCaptured;
    /**
     * On-screen bounds of each button, measured at the first layout; used for touch highlighting
     * and to reset colours on scroll.
     */
    protected Map<SelectableTextView, Rect> buttonRects = new HashMap<>();
    /**
     * Every button of the current popup in creation order; null until a populate method runs.
     */
    protected List<SelectableTextView> buttons = null;
    private OnSelectListener selectListener = null;
    /**
     * Taken from the book-show-glossary setting each time book buttons are built; read by
     * isBookShown.
     */
    private boolean showGlossary = false;
    private Book project;

    /**
     * The sizes below are in dp and go through dpToPx before use.
     */
    private final int sidePadding = 8;
    private final int insidePadding = 6;
    private final int rowsPadding = 3;
    private final int rowsSideInset = 3;
    private final int defaultButtonHeight = 50;
    private final int defaultButtonWidth = 50;
    private final int defaultTitleHeight = 30;
    private final int bookHalfBorder = 2;
    private final int bookIndent = 3;
    private final int defaultChapterWidth = 50;
    private final int defaultChapterHeight = 50;
    private final int defaultIntroHeight = 35;
    private final int chapterHalfBorder = 2;
    private final int chapterIndent = 3;

    /**
     * Tag of the chapter introduction button; ChapterClickListener maps it to chapter 0 instead of
     * parsing a number.
     */
    static String INTRO_TAG = "intro";

    public BookSelectPopup(Activity context, Book proj, View button) {

        super(context, proj, button);
        this.project = proj;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            selectListener = (OnSelectListener) context;
        } catch (ClassCastException e) {
            // The rethrown exception keeps its type but adds the activity's description to the
            // message.
            throw new ClassCastException(context.toString()
                    + " must implement OnSelectListener");
        }
    }

    private void addLayoutListener(View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        // A new collector is added on each populate call; it only measures while rectsCaptured is
        // false.
        vto.addOnGlobalLayoutListener(new LayoutRectCollector(this));
    }

    private void attachClickListener(TextView view) {
        view.setOnClickListener(new BookClickListener(this));
    }

    /**
     * Glossary books appear only when the book-show-glossary setting is on; every other book is
     * shown.
     */
    private boolean isBookShown(Reference book) {

        if (book.isGlossary()) {
            return showGlossary;
        } else {
            return true;
        }
    }

    /**
     * Builds the translation key for a group title with spaces replaced by underscores, e.g. group
     * "Old Testament" gives "Book_Group_Old_Testament"; an empty group gives an empty key.
     */
    private String toGroupId(String group) {
        if (StringUtils.isNotEmpty(group)) {
            return ("Book_Group_" + group).replace(" ", "_");
        } else {
            return "";
        }
    }

    /**
     * Chapter buttons, the introduction button included, get both touch highlighting and a click
     * listener.
     */
    private void attachChapterListeners(TextView view) {
        attachTouchListener(view);
        view.setOnClickListener(new ChapterClickListener(this));
    }

    private void attachTouchListener(TextView view) {
        view.setOnTouchListener(new TouchHighlightListener(this));
    }

    /**
     * Called by BookClickListener after the popup is dismissed; bookNo is the button id, which is
     * the book's index in its collection list.
     */
    final void notifyBookSelected(int bookNo) {
        selectListener.onBookSelected(bookNo);
    }

    /**
     * Called by ChapterClickListener; 0 means the introduction, otherwise the number parsed from
     * the button tag.
     */
    final void notifyChapterSelected(int chapter) {
        selectListener.onChapterSelected(chapter);
    }

    /**
     * Reads a size in dp from the project settings via StringUtils.leadingInt and uses defaultVal
     * when that gives zero or less; the result is in pixels. E.g. with no usable setting and
     * default 50, it returns dpToPx(50).
     */
    protected int readDimension(String element, String attribName, int defaultVal) {
        int dim = StringUtils.leadingInt((CharSequence) getProjectSettings().getText(element, attribName));
        if (dim > 0) {
            defaultVal = dim;
        }
        return dpToPx(defaultVal);
    }

    /**
     * Replaces any fragment tagged "popup" with a new FootnoteFragment in one transaction that is
     * added to the back stack; the background comes from the body.footnote background-color
     * setting, which Color.parseColor must accept.
     */
    public void showFootnotePopup(String footnoteKey, BaseItem footnote, Contents linkContents) {
        FragmentTransaction ft = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
        Fragment prev = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("popup");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        FootnoteFragment newFragment = FootnoteFragment.newInstance(
                footnoteKey, Color.parseColor(project.getSettings().getLocalizedText("body.footnote", "background-color")));
        newFragment.setFootnote(footnote);
        newFragment.setLinkContents(linkContents);
        newFragment.show(ft, "popup");
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Only this popup's own scroll view counts, and only a change in y; horizontal movement
        // leaves highlights as they are.
        if (scrollView == this.scrollView) {
            // scrolling cancels any touch highlight
            if (y != oldy) {
                for (Map.Entry<SelectableTextView, Rect> entry : buttonRects
                        .entrySet()) {
                    SelectableTextView button = entry.getKey();
                    button.setBackgroundColor(button.getBackColor());
                }
            }
        }
    }

    /**
     * Lays out one button per shown book of the selected book's collection, in list mode
     * (standAlone, one full-width column) or grid mode (as many fixed-width columns as fit), and
     * shows the popup sized to its content. popupWidth and popupHeight are summed as rows and
     * group titles are added, and the row holding the selected book sets scrollTargetY.
     */
    @SuppressLint("RtlHardcoded")
    public void populateBookButtons(boolean standAlone) {

        ProjectSettings settings = project.getSettings();
        Reference selectedBook = project.getReference();
        // Reset so a previous call's target is not reused when the selected book is not found in
        // the list.
        scrollTargetY = 0;

        int halfBorderSize = dpToPx(bookHalfBorder);
        int pad = dpToPx(rowsPadding);
        int sideInset = dpToPx(rowsSideInset);
        int margin = dpToPx(sidePadding);

        View contentView = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_select, null);

        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.rows);
        scrollView = (ObservableScrollView) contentView.findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);

        ll.setPadding(pad + sideInset, pad, pad + sideInset, pad);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayout rowll = null;

        // Popup width is capped at 800 px and kept 20 px inside the display width.
        int requestedWidth = Math.min(DisplayUtils.getDisplayWidth(getActivity()) - 20, 800);
        // Horizontal space taken by the outer margins, the inside padding, and the rows layout's
        // padding and side insets, each counted on both sides.
        int frameSize = margin * 2 + dpToPx(insidePadding) * 2 + pad * 2 + sideInset * 2;
        int columnWidth;
        int maxColumns;
        int buttonWidth;
        int buttonHeight;
        int buttonIndent;
        String uiSettingName;

        if (standAlone) {
            // list mode
            buttonHeight = readDimension("ui.button.book-list", "height", defaultButtonHeight);
            buttonIndent = dpToPx(bookIndent) * 2;
            // The single column takes all width inside the frame; the button is narrower by its
            // two half borders.
            columnWidth = requestedWidth - frameSize;
            maxColumns = 1;
            buttonWidth = columnWidth - halfBorderSize * 2;
            uiSettingName = "ui.button.book-list";
        } else {
            buttonHeight = readDimension("ui.button.book-grid", "height", defaultButtonHeight);
            buttonWidth = readDimension("ui.button.book-grid", "width", defaultButtonWidth);
            buttonIndent = dpToPx(bookIndent);
            // A grid column is the button plus a half border on each side. E.g. at 1 px per dp a
            // 50 px button gives 54 px columns, and 300 px of space inside the frame gives 300 /
            // 54 = 5 columns.
            columnWidth = halfBorderSize * 2 + buttonWidth;
            // If one column is wider than the space available, maxColumns is 0 and every book
            // starts a new row.
            maxColumns = (requestedWidth - frameSize) / columnWidth;
            uiSettingName = "ui.button.book-grid";
        }

        // Width covers the frame and whole columns only; space left over by the integer division
        // is dropped.
        int popupWidth = frameSize + columnWidth * maxColumns;
        // Text is ellipsized to 9 dp less than the button width.
        int textWidth = buttonWidth - dpToPx(9);
        // Height starts from the frame minus the side insets, which only pad horizontally; each
        // row and group title adds to it below.
        int popupHeight = frameSize - sideInset * 2;
        int groupHeight = readDimension("ui.text.book-group-title", "height", defaultTitleHeight);
        String bookGroupName = "";
        String bookColorName = "";
        int column = 0;

        // A fresh list and a cleared flag make the next layout pass measure these new buttons.
        buttons = new ArrayList<>();
        rectsCaptured = false;

        showGlossary = settings.isSettingTrue("book-show-glossary");
        String colorTheme = settings.getColorTheme();

        int defaultBtnColor;
        // Blank colour settings fall back to white buttons and, below, black text; a set value
        // must be a form Color.parseColor accepts.
        String backColor = settings.getLocalizedText(uiSettingName, "background-color");
        if (StringUtils.isNotEmpty(backColor)) {
            defaultBtnColor = Color.parseColor(backColor);
        } else {
            defaultBtnColor = Color.WHITE;
        }
        int textColor;
        String textHexColor = settings.getLocalizedText(uiSettingName, "color");
        if (StringUtils.isNotEmpty(textHexColor)) {
            textColor = Color.parseColor(textHexColor);
        } else {
            textColor = Color.BLACK;
        }
        Typeface font = FontManager.INSTANCE.resolveTypeface(getActivity(), project, uiSettingName);
        int fontsize = settings.getInt(uiSettingName, "font-size");
        int weight = FontManager.INSTANCE.getFontWeightBold(project, uiSettingName);

        boolean showGroupTitles = settings.isSettingTrue("book-group-titles");
        int rowTop = 0;
        boolean groupTitleAbove = false;
        // The count comes from the collection holding the selected book; findCollectionOf is
        // called again for every index in the loop.
        int bookCount = project.findCollectionOf(selectedBook).getBooks().size();
        // btnColor carries over between books and changes only when a book's colour name differs
        // from the previous one.
        int btnColor = defaultBtnColor;

        for (int i = 0; i < bookCount; i++) {
            // Hidden books are skipped but still use up an index, so button ids stay equal to the
            // book's position in this list.
            Reference book = project.findCollectionOf(selectedBook).getBooks().get(i);
            // skip unwanted books
            if (!isBookShown(book)) {
                continue;
            }
            // check if user wants group label
            if (showGroupTitles && !book.getGroup().equals(bookGroupName)) {
                //  put in a group label
                bookGroupName = book.getGroup();
                // A title is added each time the group differs from the previous shown book's
                // group, so a group interrupted by another gets a second title.
                String bookGroupTitle = translate(toGroupId(bookGroupName));

                LinearLayout lltitle = new LinearLayout(getActivity());
                lltitle.setOrientation(LinearLayout.HORIZONTAL);
                ll.addView(lltitle);

                TextView title = new TextView(getActivity());
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, groupHeight);
                textParams.setMargins(halfBorderSize, halfBorderSize, halfBorderSize, halfBorderSize); // left, top, right, bottom
                title.setLayoutParams(textParams);
                applyFont(title, "ui.text.book-group-title");
                title.setText(bookGroupTitle);
                lltitle.addView(title);
                // Lets the next row's scroll target start at this title.
                groupTitleAbove = true;
                // Clearing rowll forces the next book onto a new row below the title.
                rowll = null;
                // Each title adds its height plus a half border above and below.
                popupHeight += halfBorderSize * 2 + groupHeight;
            }

            // check if user wants group color
            if (!book.getColorName().equals(bookColorName) && !standAlone) {
                //  get the group color
                bookColorName = book.getColorName();
                // In grid mode the colour is looked up by colour name for the current theme; a
                // blank name or a missing entry uses the default colour, and list mode keeps the
                // default for every book.
                if (StringUtils.isBlank(bookColorName)) {
                    btnColor = defaultBtnColor;
                } else {
                    String groupColor = settings.getBookColors()
                            .getValue(book.getColorName(), colorTheme);
                    if (StringUtils.isNotEmpty(groupColor)) {
                        btnColor = Color.parseColor(groupColor);
                    } else {
                        btnColor = defaultBtnColor;
                    }
                }
            }

            if (rowll == null || column == maxColumns) {
                rowll = new LinearLayout(getActivity());
                rowll.setOrientation(LinearLayout.HORIZONTAL);
                ll.addView(rowll);
                // scroll position of this row, not counting a group title directly above it
                rowTop = popupHeight - frameSize + sideInset * 2;
                // rowTop is the content height so far, popupHeight less the frame counted at the
                // start; with a title just above it moves back to the title's top. E.g. the first
                // row after a 30 px title with 2 px half borders: rowTop = 34, then 34 - 34 = 0.
                if (groupTitleAbove) {
                    rowTop -= halfBorderSize * 2 + groupHeight;
                }
                groupTitleAbove = false;
                column = 0;
                // Each row adds one button height plus two half borders.
                popupHeight += halfBorderSize * 2 + buttonHeight;
            }
            // Identity comparison: the reference must be the same object as project.getReference()
            // for the scroll target to be set.
            if (book == selectedBook) {
                scrollTargetY = rowTop;
            }

            // Book buttons always use linear mode, since their rows are LinearLayouts.
            SelectableTextView btn = createItemView(buttonWidth, buttonHeight, halfBorderSize, buttonIndent, linearMode);
            btn.setBackgroundColor(btnColor);
            btn.setTextColor(textColor);
            btn.setTypeface(font, weight);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
            if (standAlone) {
                // List buttons align text to the reading side; right-to-left text also gets a
                // leading space before the name.
                btn.setGravity(settings.isRightToLeft() ? Gravity.RIGHT
                        | Gravity.CENTER_VERTICAL : Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);
                String buttonText = book.getName();
                if (StringUtils.isBlank(buttonText)) {
                    buttonText = book.getId();
                }
                if (settings.isRightToLeft()) {
                    buttonText = " " + buttonText;
                }
                btn.setText(buttonText);
            } else {
                // Grid labels prefer the short code, then the name, then the id.
                String buttonText = book.getShortCode();
                if (StringUtils.isBlank(buttonText)) {
                    buttonText = book.getName();
                    if (StringUtils.isBlank(buttonText)) {
                        buttonText = book.getId();
                    }
                }
                btn.setText(buttonText);
            }
            DisplayUtils.ellipsizeToWidth(btn, textWidth);
            // The id is the loop index, which BookClickListener reports as the book number.
            btn.setId(i);
            // Only grid buttons get touch highlighting; list buttons just respond to clicks.
            if (!standAlone) {
                attachTouchListener(btn);
            }
            attachClickListener(btn);

            rowll.addView(btn);
            buttons.add(btn);

            column++;
        }

        int outsideColor = getBackgroundColor();
        View rl = contentView.findViewById(R.id.insideView);
        rl.setBackgroundColor(outsideColor);
        ll.setBackgroundColor(outsideColor);
        // Bounds for touch highlighting are measured once the shown popup is laid out.
        this.addLayoutListener(ll);
        this.showAtAnchor(contentView, popupWidth, popupHeight, Gravity.LEFT);

        // A target of 0 means the selected book is in the first row or was not found, so no scroll
        // is scheduled; otherwise ScrollToSelectedTask runs 100 ms after the popup is shown.
        if (scrollTargetY > 0) {
            selectedButtonHeight = buttonHeight;
            new Handler().postDelayed(new ScrollToSelectedTask(this), 100);
        }
    }

    /**
     * Resource ids the TextConfigPopup base uses for its seek bar and layout.
     */
    @Override
    protected int getSeekBarId() {
        return R.id.seekBar1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_fontsize;
    }

    /**
     * Shows the chapters of the current book as a grid, preceded by a full-width introduction
     * button when the book has markers, choosing a column count so the popup fits the screen where
     * it can.
     */
    public void populateChapterButtons () {

        int buttonWidth = readDimension("ui.button.chapter-number", "width", defaultChapterWidth);
        int buttonHeight = readDimension("ui.button.chapter-number", "height", defaultChapterHeight);
        int introHeight = readDimension("ui.button.chapter-intro", "height", defaultIntroHeight);

        int halfBorderSize = dpToPx(chapterHalfBorder);
        int buttonIndent = dpToPx(chapterIndent);
        int pad = dpToPx(rowsPadding);
        int sideInset = dpToPx(rowsSideInset);
        int margin = dpToPx(sidePadding);

        View contentView = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_select, null);

        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.rows);
        scrollView = (ObservableScrollView) contentView.findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);

        ll.setPadding(pad + sideInset, pad, pad + sideInset, pad);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Reference book = project.getReference();
        ProjectSettings settings = project.getSettings();
        // With hide-empty-chapters set, the list comes from getUnnumberedChapters instead of
        // getChapters.
        boolean onlyPublished = settings.isSettingTrue("hide-empty-chapters");
        List<Chapter> chapters;
        if (onlyPublished) {
            chapters = book.getUnnumberedChapters();
        } else {
            chapters = book.getChapters();
        }

        int frameSize = margin * 2 + dpToPx(insidePadding) * 2 + pad * 2 + sideInset * 2;
        // Popup width may use up to 97% of the display width; the column search aims for a height
        // within 80% of the display height.
        int maxWidth = (int) (DisplayUtils.getDisplayWidth(getActivity()) * 0.97);
        int maxPopupHeight = (int) (DisplayUtils.getDisplayHeight(getActivity()) * 0.8);
        int chapterButtonHeight = buttonHeight + halfBorderSize * 2;
        int introButtonHeight = introHeight + halfBorderSize * 2;

        // Starting at 5 columns, one is added while the popup would be taller than maxPopupHeight
        // and another column still fits below maxWidth; the count never drops below 5. E.g. at 1
        // px per dp (frame 40, row 54), 150 chapters in 5 columns need 30 rows = 1660 px; with a
        // 1500 px limit, 6 columns give 25 rows = 1390 px and the search stops.
        int numberOfChapterColumns = 5;
        boolean calculated = false;

        // add columns while the popup is too tall and another column still fits the screen width
        while (!calculated) {
            // Rows are rounded up, so a partial last row counts in full; the intro row is added
            // when present.
            int height = (int) Math.ceil((double) chapters.size() / numberOfChapterColumns) * chapterButtonHeight + frameSize;
            int width = (halfBorderSize * 2 + buttonWidth) * numberOfChapterColumns + frameSize;
            if (book.hasMarkers()) {
                height += introButtonHeight;
            }

            if (height > maxPopupHeight) {
                if (width < maxWidth - (halfBorderSize * 2 + buttonWidth)) {
                    numberOfChapterColumns++;
                    continue;
                }
                calculated = true;
                continue;
            }
            calculated = true;
        }

        int column = 0;
        buttons = new ArrayList<>();
        rectsCaptured = false;
        int height = frameSize - sideInset * 2;
        int width = frameSize + (halfBorderSize * 2 + buttonWidth) * numberOfChapterColumns;
        if (book.hasMarkers()) {
            LinearLayout lltitle = new LinearLayout(getActivity());
            lltitle.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(lltitle);
            height += introButtonHeight;

            // The intro button spans all columns: n buttons plus the half borders between them,
            // two half borders less than a full row. E.g. 5 columns of 50 px with 2 px half
            // borders give 266 px against a 270 px row.
            SelectableTextView btn = createItemView(halfBorderSize * 2 * (numberOfChapterColumns - 1) + buttonWidth * numberOfChapterColumns,
                    introHeight, halfBorderSize, buttonIndent, linearMode);
            btn.setBackgroundColor(Color.parseColor(settings.getLocalizedText("ui.button.chapter-intro", "background-color")));
            String textHexColor2 = settings.getLocalizedText("ui.button.chapter-intro", "color");
            // Text colour falls back to black when unset.
            btn.setTextColor(StringUtils.isNotEmpty(textHexColor2) ? Color.parseColor(textHexColor2) : Color.BLACK);
            applyFont(btn, "ui.button.chapter-intro");
            btn.setText(translate("Chapter_Introduction_Title"));
            btn.setTag(INTRO_TAG); // tag the introduction
            attachChapterListeners(btn);
            lltitle.addView(btn);
            buttons.add(btn);
        }

        int btnColor = Color.parseColor(settings.getLocalizedText("ui.button.chapter-number", "background-color"));
        int textColor;
        String textHexColor = settings.getLocalizedText("ui.button.chapter-number", "color");
        if (StringUtils.isNotEmpty(textHexColor)) {
            textColor = Color.parseColor(textHexColor);
        } else {
            textColor = Color.BLACK;
        }

        Typeface font = FontManager.INSTANCE.resolveTypeface(getActivity(), project, "ui.button.chapter-number");
        int fontSize = settings.getInt("ui.button.chapter-number", "font-size");
        int fontWeight = FontManager.INSTANCE.getFontWeightBold(project, "ui.button.chapter-number");

        // Right-to-left is decided by the font rule of the chapter-number font family; with no
        // matching rule, rows run left to right.
        String fontRef = settings.getText("ui.button.chapter-number", "font-family");
        FontRule fontRule = project.getSettings().getFonts().findFont(fontRef, "", "");
        boolean isRightToLeft;
        if (fontRule != null) {
            isRightToLeft = fontRule.isRightToLeft();
        } else {
            isRightToLeft = false;
        }
        // RTL rows are RelativeLayouts, so their buttons are created in relative mode; the
        // RelativeLayout.LayoutParams cast when placing each button needs this.
        int layoutMode = isRightToLeft ? relativeMode : linearMode;

        ViewGroup rowll = null;
        SelectableTextView trailingBtn = null;

        for (int i = 0; i < chapters.size(); i++) {
            Chapter chap = chapters.get(i);

            // The tag keeps the plain chapter number text for ChapterClickListener to parse, while
            // the label shows the title or the number as formatted by formatNumerals.
            String chapterTag = chap.getChapterNumberText();
            String chapterLabel = chap.hasTitle() ? chap.getTitle() : settings.formatNumerals(chapterTag);

            SelectableTextView previousBtn;
            // Continue the current row unless none exists yet or it already holds
            // numberOfChapterColumns buttons; previousBtn is the row's last button, or null for a
            // row's first.
            if (rowll != null && column != numberOfChapterColumns) {
                previousBtn = trailingBtn;
            } else {
                if (!isRightToLeft) {
                    rowll = new LinearLayout(getActivity());
                    ((LinearLayout) rowll).setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    // RTL rows are full-width so the first button can be pinned to the right edge.
                    rowll = new RelativeLayout(getActivity());
                    rowll.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                ll.addView(rowll);
                height += chapterButtonHeight;
                previousBtn = null;
                column = 0;
            }

            // trailingBtn ends as the last button added, which the next iteration uses as
            // previousBtn.
            trailingBtn = createItemView(buttonWidth, buttonHeight, halfBorderSize, buttonIndent, layoutMode);
            trailingBtn.setId(i + 100); // offset from book view ids
            trailingBtn.setBackgroundColor(btnColor);
            trailingBtn.setTextColor(textColor);
            trailingBtn.setTypeface(font, fontWeight);
            trailingBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            trailingBtn.setText(chapterLabel);
            trailingBtn.setTag(chapterTag);
            attachChapterListeners(trailingBtn);

            // In RTL rows the first button aligns to the parent's right and each next one sits
            // left of the previous, found by its id, so chapter ids must be unique within a row.
            if (isRightToLeft) {
                RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) trailingBtn.getLayoutParams();
                if (previousBtn == null) {
                    btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    btnParams.addRule(RelativeLayout.LEFT_OF, previousBtn.getId());
                }
            }
            rowll.addView(trailingBtn);
            buttons.add(trailingBtn);
            column++;
        }

        int outsideColor = getBackgroundColor();
        View rl = contentView.findViewById(R.id.insideView);
        rl.setBackgroundColor(outsideColor);
        ll.setBackgroundColor(outsideColor);
        this.addLayoutListener(ll);
        // Width is capped at maxWidth; height is the summed content height, not limited to the 80%
        // target.
        this.showAtAnchor(contentView, Math.min(maxWidth, width), height, Gravity.LEFT);
    }
}
