/*
 * Builds an on-screen editor that places a title and an author line over a square background,
 * which is a picture or a plain colour, and can render that square to a bitmap and save it as a
 * JPEG. The constructor inflates the layout, creates the colour and background radio buttons,
 * wires the controls to the two text views and leaves the view invisible. Choosing a background
 * goes through applyBackground and, for gallery files or blurred images, through FileImageLoader
 * and BitmapBlurLoader, whose callbacks mostly end in showWhenReady, which reveals the view and
 * tells the ShareCallback. saveState writes radio child indices, spinner positions and seek bar
 * values to a Bundle, and restoreState puts them back in an order that keeps listeners and size
 * limits consistent.
 */
package com.dralavo.shareimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavo.shareimageview.model.FontEntry;
import com.dralavo.shareimageview.model.FontItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for both image loaders, so every background load reports back into the
 * callback methods below, which set photoView.
 */
public class BitmapSaver extends LinearLayout implements BitmapBlurLoader.BlurCallback, FileImageLoader.LoadCallback {

    /**
     * onShare fires when either text view is tapped and gets both current texts; onCancel fires
     * when the gallery button is tapped; onImageReady fires when showWhenReady reveals the view;
     * onReset fires from the reset button.
     */
    public interface ShareCallback {
        void onShare(String title, String subtitle);
        void onCancel();
        void onImageReady();
        void onReset();
    }

    /**
     * Side length in pixels of every colour and background swatch, taken from Dimens.dpToPxScaled
     * for 36; it is set before any swatch is built.
     */
    private final int buttonSize;
    private List<FontEntry> backgroundItems;
    private ShareCallback callback;

    RadioGroup fontAlignGroup;
    RadioGroup authorAlignGroup;
    RadioGroup verticalAlignGroup;
    RadioGroup themeColorGroup;
    RadioGroup authorThemeColorGroup;
    RadioGroup strokeColorGroup;
    RadioGroup authorStrokeGroup;

    LinearLayout plainPanel;
    LinearLayout sansPanel;
    ConstraintLayout curvedPanel;
    ConstraintLayout arcPanel;
    LinearLayout framePanel;
    LinearLayout circlePanel;

    LinearLayout quotePanel;
    LinearLayout emphasisPanel;
    LinearLayout signaturePanel;
    LinearLayout basicPanel;

    Spinner textTypefaceSpinner;
    Spinner authorTypefaceSpinner;

    SeekBar strokeWidthSeekBar;
    SeekBar authorStrokeWidthSeekBar;
    SeekBar authorSizeSeekBar;
    SeekBar textSizeSeekBar;
    SeekBar gradientSeekBar;

    RadioGroup backgroundGroup;
    SeekBar blurSeekBar;

    /**
     * Radio id of the last non-gallery background that applyBackground applied. It stays 0 until
     * one is applied, and restoreSelection reads 0 as none.
     */
    int selectedBackgroundId = 0;
    /**
     * Parsed from the colours string array, minus its first entry.
     */
    ArrayList<Integer> colors;

    /**
     * Fonts in spinner order: the first bundled font, then the installed fonts, then the remaining
     * bundled fonts. Spinner positions and saved indices point into this list.
     */
    ArrayList<FontItem> typefaceItems;
    /**
     * Path of the chosen gallery image. saveState stores it, and applyBackground reloads it when
     * the blur changes. It is null when no gallery image was chosen.
     */
    private String galleryBitmapPath;
    /**
     * Set inside the posted reveal, so showWhenReady calls made after the reveal has run post
     * nothing.
     */
    boolean ready = false;
    /**
     * Set by restoreState. While it is set, showWhenReady skips refitting the text and
     * randomizeIfNew does nothing, so restored sizes and styles are kept.
     */
    boolean restoring = false;
    /**
     * Only the background group's change listener reads this, so restoreState can check a radio
     * child without loading that background.
     */
    boolean suppressListener = false;

    private RelativeLayout captureLayout;

    private AutoSizedTextView authorView;
    private AutoSizedTextView titleView;
    private ImageView gradientImage;
    private ImageView photoView;

    /**
     * Builds the whole editor from the given texts and background entries. backgroundList is kept
     * by reference, not copied, so clearBackgroundItems also empties the caller's list. When
     * savedInstanceState is non-null, the default size and alignment settings are skipped and are
     * left to restoreState.
     */
    public BitmapSaver(Context context, String text, String subtext, List<FontEntry> backgroundList, int photoResId, Bundle savedInstanceState, ShareCallback callback) {
        super(context);
        // Hidden until showWhenReady reveals it once the first background is in place.
        setVisibility(View.INVISIBLE);
        buttonSize = Dimens.dpToPxScaled(getContext(), 36.0);
        this.backgroundItems = backgroundList;

        this.callback = callback;
        View view = LinearLayout.inflate(context, Layouts.shareImageView,
                this);

        // The captured square: both sides equal the screen width from Dimens, and getBitmap
        // renders exactly this layout.
        captureLayout = view.findViewById(Ids.captureLayout);
        int width = Dimens.getScreenWidth(context);
        captureLayout.getLayoutParams().height = width;
        captureLayout.getLayoutParams().width = width;

        // Colours and fonts must be loaded before the radio groups and spinners below read colors
        // and typefaceItems.
        loadColors();
        loadTypefaces();

        authorView = view.findViewById(Ids.authorText);
        authorView.setText(subtext);
        // A single listener serves both texts. It reads the text views at tap time, so it passes
        // the current title and author.
        View.OnClickListener onClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onShare(titleView.getText().toString(), authorView.getText().toString());
            }
        };
        authorView.setOnClickListener(onClick);

        titleView = view.findViewById(Ids.titleText);
        titleView.setText(text);
        titleView.setOnClickListener(onClick);

        gradientImage = view.findViewById(Ids.gradientImage);
        photoView = view.findViewById(Ids.photoImage);

        plainPanel = view.findViewById(Ids.plainPanel);
        sansPanel = view.findViewById(Ids.sansPanel);
        curvedPanel = view.findViewById(Ids.curvedPanel);
        arcPanel = view.findViewById(Ids.arcPanel);
        framePanel = view.findViewById(Ids.framePanel);
        circlePanel = view.findViewById(Ids.circlePanel);

        quotePanel = view.findViewById(Ids.quotePanel);
        emphasisPanel = view.findViewById(Ids.emphasisPanel);
        signaturePanel = view.findViewById(Ids.signaturePanel);
        basicPanel = view.findViewById(Ids.basicPanel);
        textSizeSeekBar = view.findViewById(Ids.textSizeSeekBar);
        authorSizeSeekBar = view.findViewById(Ids.authorSizeSeekBar);

        // The checked tab id goes straight to showPanel, which ignores ids it does not know.
        RadioGroup panelTabs = view.findViewById(Ids.panelTabs);
        panelTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showPanel(checkedId);
            }
        });

        backgroundGroup = view.findViewById(Ids.backgroundGroup);
        // Needs colors and buttonSize, which are both set above.
        populateBackgroundButtons();

        // The stroke width setup sets a starting progress through its listeners, and those
        // listeners draw on titleView and authorView, so these calls must come after those views
        // are found.
        setupAlignGroups(view);
        setupVerticalAlign(view);
        setupThemeGroups(view);
        setupStrokeGroups(view);
        setupStrokeWidthSeekBars();

        setupTypefaceSpinners(view);

        setupBackgroundListeners(view);
        setupBlurSeekBar();
        setupAlphaSeekBar();

        // Defaults apply only on a fresh start. Vertical center is checked before horizontal
        // center, so its listener first sees no horizontal choice and sets LEFT|CENTER_VERTICAL.
        // The next check then corrects this to CENTER_HORIZONTAL|CENTER_VERTICAL.
        if (savedInstanceState == null) {
            setupFontSizeSeekBars();
            ((RadioButton)view.findViewById(Ids.alignVerticalCenter)).setChecked(true);
            ((RadioButton)view.findViewById(Ids.alignCenter)).setChecked(true);
            ((RadioButton)view.findViewById(Ids.authorAlignRight)).setChecked(true);
        }

        ImageButton randomButton = view.findViewById(Ids.randomButton);
        randomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                randomizeStyle();
            }
        });

        // A value of 0 means there is no preview frame picture.
        if (photoResId != 0) {
            View previewFrame = view.findViewById(Ids.previewFrame);
            previewFrame.setBackgroundResource(photoResId);
        }

        // Hides the author controls when the author text is empty.
        updateVisibility();

        // Shows the plain panel directly; the tab listener only reacts to later tab changes.
        showPanel(Ids.tabPlain);

        View resetButton = view.findViewById(Ids.resetButton);
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                callback.onReset();
            }
        });
    }

    /**
     * Does nothing once ready is set. On a fresh start the posted step first refits the text sizes
     * through updateTextSizes and then calls Dimens.nudgeProgress on both size bars. After
     * restoreState it keeps the restored sizes. ready is set only inside the posted step, so each
     * call made before that step runs posts its own reveal.
     */
    private void showWhenReady() {
        if (!ready) {
            // Reveal the view on the next main-loop pass.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!restoring) {
                        updateTextSizes();
                        Dimens.nudgeProgress(textSizeSeekBar);
                        Dimens.nudgeProgress(authorSizeSeekBar);
                    }
                    setVisibility(View.VISIBLE);
                    callback.onImageReady();
                    ready = true;
                }
            });
        }
    }

    /**
     * Compresses to JPEG at quality 90 into memory first, so the target file is touched only after
     * encoding is done. Any existing file is deleted and recreated before the write. An
     * IOException is printed and swallowed, so the caller gets no signal that the file is missing
     * or incomplete.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // try-with-resources closes the stream even when the write throws.
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on any entry it cannot parse, which would
     * stop construction. Index k of colors is matched to swatch ids through the offsets used in
     * populateBackgroundButtons and in the theme and stroke groups.
     */
    private void loadColors() {
        String[] colorArray = getResources().getStringArray(LayoutRes.colorsArray);
        colors = new ArrayList<>();
        for (int i = 1; i < colorArray.length; i++) {
            int c = Color.parseColor(colorArray[i]);
            colors.add(c);
        }
    }

    /**
     * Makes a square swatch of buttonSize filled with color. The caller picks the id, and the
     * group listeners map that id back to a colour index.
     */
    protected RadioButton createColorButton(int id, int color) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setWidth(buttonSize);
        button.setHeight(buttonSize);
        button.setBackgroundColor(color);
        button.setButtonDrawable(IdRes.radioDrawable);
        return button;
    }

    /**
     * Empties the list that was passed to the constructor, which is the caller's own list object,
     * and then drops the reference.
     */
    public void clearBackgroundItems() {
        if (backgroundItems != null) {
            backgroundItems.clear();
            backgroundItems = null;
        }
    }

    /**
     * Maps an author alignment radio id to a horizontal gravity. Any other id, including -1 when
     * nothing is checked, gives LEFT. RtlHardcoded is suppressed because LEFT and RIGHT are used
     * instead of START and END.
     */
    @SuppressLint("RtlHardcoded")
    protected int getAuthorGravity(int id) {
        if (id == Ids.authorAlignCenter) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (id == Ids.authorAlignRight) {
            return Gravity.RIGHT;
        } else {
            return Gravity.LEFT;
        }
    }

    /**
     * Returns the image resource of the first entry whose getId equals radioId, or 0 when none
     * matches. applyBackground reads 0 as a colour swatch.
     */
    protected int findBackgroundResource(int radioId) {
        for (FontEntry item : backgroundItems) {
            if (item.getId() == radioId) {
                return item.getImageResource();
            }
        }
        return 0;
    }

    /**
     * Returns the child index of the checked button, not its view id, so saved state depends on
     * child order. With nothing checked it returns 0, the same as for the first child. Every child
     * must be a RadioButton, or the cast throws.
     */
    protected int getCheckedIndex(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the same mapping as getAuthorGravity for the title alignment ids; any other id gives
     * LEFT.
     */
    @SuppressLint("RtlHardcoded")
    protected int getTitleGravity(int id) {
        if (id == Ids.alignCenter) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (id == Ids.alignRight) {
            return Gravity.RIGHT;
        } else {
            return Gravity.LEFT;
        }
    }

    /**
     * The vertical part of the title gravity. Any id other than bottom or vertical center,
     * including -1, gives TOP.
     */
    protected int getVerticalGravity(int id) {
        if (id == Ids.alignBottom) {
            return Gravity.BOTTOM;
        } else if (id == Ids.alignVerticalCenter) {
            return Gravity.CENTER_VERTICAL;
        } else {
            return Gravity.TOP;
        }
    }

    /**
     * Loads each bundled font name through FontLoader. FontManager's installed fonts are inserted
     * right after the first bundled font: with bundled A, B, C and installed X, Y the list is A,
     * X, Y, B, C. This order must stay the same between saveState and restoreState, because
     * spinner positions index it.
     */
    protected void loadTypefaces() {
        String[] fontsArray = getResources().getStringArray(LayoutRes.fontsArray);
        typefaceItems = new ArrayList<>();

        for (int i = 0; i < fontsArray.length; i++) {
            Typeface typeface = FontLoader.loadTypeface(getContext(), fontsArray[i]);
            String fontName = fontsArray[i];
            typefaceItems.add(new FontItem(typeface, fontName));

            if (i == 0) {
                typefaceItems.addAll(FontManager.loadInstalledFonts(getContext()));
            }
        }
    }

    /**
     * Calls onCancel only when a callback was given.
     */
    protected void dispatchCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Puts back what saveState stored, by child index and seek bar value. restoring and
     * suppressListener are set first, so the background listener stays quiet while the other
     * groups, spinners and bars are set. A null bundle does nothing.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoring = true;
            suppressListener = true;
            checkChild(fontAlignGroup, savedInstanceState.getInt("radioGroupFontAlign"));
            checkChild(authorAlignGroup, savedInstanceState.getInt("radioGroupAuthorFontAlign"));
            checkChild(verticalAlignGroup, savedInstanceState.getInt("radioGroupFontAlignVertical"));
            checkChild(themeColorGroup, savedInstanceState.getInt("radioGroupThemeColor"));
            checkChild(authorThemeColorGroup, savedInstanceState.getInt("radioGroupAuthorThemeColor"));
            checkChild(strokeColorGroup, savedInstanceState.getInt("radioGroupStrokeColor"));
            checkChild(authorStrokeGroup, savedInstanceState.getInt("radioGroupAuthorStrokeColor"));

            textTypefaceSpinner.setSelection(savedInstanceState.getInt("textSpinnerTypeface"));
            authorTypefaceSpinner.setSelection(savedInstanceState.getInt("authorSpinnerTypeface"));
            strokeWidthSeekBar.setProgress(savedInstanceState.getInt("seekBarStrokeWidth"));
            authorStrokeWidthSeekBar.setProgress(savedInstanceState.getInt("seekBarAuthorStrokeWidth"));
            gradientSeekBar.setProgress(savedInstanceState.getInt("seekBarGradient"));
            // Blur changes only act when a drag ends, so setting the bar here loads nothing; the
            // background step below uses the restored value.
            blurSeekBar.setProgress(savedInstanceState.getInt("seekBarBackgroundBlur"));

            String bitmapPath = savedInstanceState.getString("galleryBitmapPath");
            int backgroundRadioId = savedInstanceState.getInt("radioGroupBackground");
            // For a saved gallery image at index 0, child 0 is checked while the listener is
            // suppressed, and the file is then reloaded. Otherwise the listener is re-enabled
            // first, so checking the saved child applies that background through applyBackground.
            if (bitmapPath != null && backgroundRadioId == 0) {
                checkChild(backgroundGroup, 0);
                suppressListener = false;
                setGalleryBitmapPath(bitmapPath);
            } else {
                suppressListener = false;
                checkChild(backgroundGroup, backgroundRadioId);
            }

            // Sizes are re-fitted first, then the saved max is put back before the saved progress,
            // so setProgress does not clamp it to the re-fitted max.
            updateTextSizes();
            textSizeSeekBar.setMax(savedInstanceState.getInt("seekBarFontSizeMax"));
            authorSizeSeekBar.setMax(savedInstanceState.getInt("seekBarAuthorFontSizeMax"));
            textSizeSeekBar.setProgress(savedInstanceState.getInt("seekBarFontSize"));
            authorSizeSeekBar.setProgress(savedInstanceState.getInt("seekBarAuthorFontSize"));
        }
    }

    /**
     * Stores child indices rather than view ids, spinner positions, seek bar progress and both
     * size bar maxes. restoreState needs the maxes to put the progress back without clamping.
     */
    public void saveState(Bundle outState) {
        outState.putString("galleryBitmapPath", galleryBitmapPath);
        outState.putInt("radioGroupBackground", getCheckedIndex(backgroundGroup));
        outState.putInt("radioGroupFontAlign", getCheckedIndex(fontAlignGroup));
        outState.putInt("radioGroupAuthorFontAlign", getCheckedIndex(authorAlignGroup));
        outState.putInt("radioGroupFontAlignVertical", getCheckedIndex(verticalAlignGroup));
        outState.putInt("radioGroupThemeColor", getCheckedIndex(themeColorGroup));
        outState.putInt("radioGroupAuthorThemeColor", getCheckedIndex(authorThemeColorGroup));
        outState.putInt("radioGroupStrokeColor", getCheckedIndex(strokeColorGroup));
        outState.putInt("radioGroupAuthorStrokeColor", getCheckedIndex(authorStrokeGroup));

        outState.putInt("textSpinnerTypeface", textTypefaceSpinner.getSelectedItemPosition());
        outState.putInt("authorSpinnerTypeface", authorTypefaceSpinner.getSelectedItemPosition());
        outState.putInt("seekBarStrokeWidth", strokeWidthSeekBar.getProgress());
        outState.putInt("seekBarAuthorStrokeWidth", authorStrokeWidthSeekBar.getProgress());
        outState.putInt("seekBarFontSize", textSizeSeekBar.getProgress());
        outState.putInt("seekBarAuthorFontSize", authorSizeSeekBar.getProgress());
        outState.putInt("seekBarGradient", gradientSeekBar.getProgress());
        outState.putInt("seekBarBackgroundBlur", blurSeekBar.getProgress());
        outState.putInt("seekBarFontSizeMax", textSizeSeekBar.getMax());
        outState.putInt("seekBarAuthorFontSizeMax", authorSizeSeekBar.getMax());
    }

    /**
     * Picks a random background through Dimens.selectRandomRadio and one random font, which is
     * applied to both the title and the author. Both spinners are set to the chosen index so they
     * match what is shown.
     */
    public void randomizeStyle() {
        Dimens.selectRandomRadio(backgroundGroup, true);

        // Font
        int fontIndex = Dimens.randomInt(typefaceItems.size() - 1);
        setTextTypeface(typefaceItems.get(fontIndex).getTypeface());
        textTypefaceSpinner.setSelection(fontIndex);
        setAuthorTypeface(typefaceItems.get(fontIndex).getTypeface());
        authorTypefaceSpinner.setSelection(fontIndex);
    }

    /**
     * Sets the auto-size caps for the title and the author from 50 and 28 through
     * Dimens.dpToPxScaled. It then rebuilds the size bars from the resulting sizes and refreshes
     * the author visibility.
     */
    public void updateTextSizes() {
        float textSize = Dimens.dpToPxScaled(getContext(), 50.0);
        float authorSize = Dimens.dpToPxScaled(getContext(), 28.0);

        titleView.setAndApplyFontMax(textSize);
        authorView.setAndApplyFontMax(authorSize);

        // Constrain the author text so it won't be of bigger size on auto resizes.
        if (authorView.getTextSize() > titleView.getTextSize()) {
            authorView.setAndApplyFontMax(titleView.getTextSize());
        }
        // The bars are rebuilt from the fitted sizes, so each max equals that size in px minus 16.
        setupFontSizeSeekBars();
        updateVisibility();
    }

    /**
     * Shows the author text and every author control only when the author text is non-empty. With
     * empty text they all become GONE rather than INVISIBLE, so they take no space.
     */
    public void updateVisibility() {
        int visibility = authorView.getText().toString().length() > 0 ? View.VISIBLE : View.GONE;
        authorView.setVisibility(visibility);
        authorTypefaceSpinner.setVisibility(visibility);
        authorAlignGroup.setVisibility(visibility);
        authorSizeSeekBar.setVisibility(visibility);
        authorStrokeWidthSeekBar.setVisibility(visibility);

        findViewById(Ids.authorSizeLabel).setVisibility(visibility);
        findViewById(Ids.authorSizeDivider).setVisibility(visibility);
        findViewById(Ids.authorStrokeWidthLabel).setVisibility(visibility);
        findViewById(Ids.authorAlignLabel).setVisibility(visibility);

        findViewById(Ids.authorThemeColorLabel).setVisibility(visibility);
        findViewById(Ids.authorThemeColorScroll).setVisibility(visibility);
        findViewById(Ids.authorStrokeColorLabel).setVisibility(visibility);
        findViewById(Ids.authorStrokeColorScroll).setVisibility(visibility);

        findViewById(Ids.authorTypefaceLabel).setVisibility(visibility);
        findViewById(Ids.authorSpinnerDivider).setVisibility(visibility);
        findViewById(Ids.authorStrokeWidthDivider).setVisibility(visibility);
        findViewById(Ids.authorAlignDivider).setVisibility(visibility);

        findViewById(Ids.authorHeaderLabel).setVisibility(visibility);
        findViewById(Ids.authorHeaderDivider).setVisibility(visibility);
    }

    /**
     * Refits the sizes after the change, which also rebuilds the size bars and the author
     * visibility. A size picked earlier by hand is replaced by the default two-thirds setting.
     */
    public void setTexts(String title, String subtitle) {
        titleView.setText(title);
        authorView.setText(subtitle);

        updateTextSizes();
    }

    /**
     * Skips randomizing once restoreState has run, so a restored style is kept.
     */
    public void randomizeIfNew() {
        if (!restoring) {
            randomizeStyle();
        }
    }

    /**
     * Seven style panels (plain, basic, sans, arc, curved, frame, circle) show one at a time, and
     * for those tabs the shared tail also hides the quote, emphasis and signature panels. Each of
     * those three tabs hides all seven style panels, shows its own panel and returns early,
     * skipping the tail. Any other id returns without changing anything.
     */
    protected void showPanel(int id) {
        if (id == Ids.tabPlain) {
            plainPanel.setVisibility(View.VISIBLE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
        } else if (id == Ids.tabBasic) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.VISIBLE);
            sansPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
        } else if (id == Ids.tabSans) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.VISIBLE);
            arcPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
        } else if (id == Ids.tabArc) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.VISIBLE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
        } else if (id == Ids.tabCurved) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.VISIBLE);
            arcPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
        } else if (id == Ids.tabFrame) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.VISIBLE);
            circlePanel.setVisibility(View.GONE);
        } else if (id == Ids.tabCircle) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.VISIBLE);
        } else if (id == Ids.tabQuote) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
            quotePanel.setVisibility(View.VISIBLE);
            emphasisPanel.setVisibility(View.GONE);
            signaturePanel.setVisibility(View.GONE);
            return;
        } else if (id == Ids.tabEmphasis) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
            quotePanel.setVisibility(View.GONE);
            emphasisPanel.setVisibility(View.VISIBLE);
            signaturePanel.setVisibility(View.GONE);
            return;
        } else if (id == Ids.tabSignature) {
            plainPanel.setVisibility(View.GONE);
            basicPanel.setVisibility(View.GONE);
            sansPanel.setVisibility(View.GONE);
            curvedPanel.setVisibility(View.GONE);
            arcPanel.setVisibility(View.GONE);
            framePanel.setVisibility(View.GONE);
            circlePanel.setVisibility(View.GONE);
            quotePanel.setVisibility(View.GONE);
            emphasisPanel.setVisibility(View.GONE);
            signaturePanel.setVisibility(View.VISIBLE);
            return;
        } else {
            return;
        }
        // Reached only from the seven style tabs.
        quotePanel.setVisibility(View.GONE);
        emphasisPanel.setVisibility(View.GONE);
        signaturePanel.setVisibility(View.GONE);
    }

    @Override
    public void onBlurred(Bitmap result) {
        // Each image callback that shows a result ends in showWhenReady, so the view appears as
        // soon as any background, blurred or not, is set.
        photoView.setImageBitmap(result);
        showWhenReady();
    }

    @Override
    public void onBlurFailed(Bitmap original) {
        // When the blur fails, the unblurred bitmap is shown instead.
        photoView.setImageBitmap(original);
        showWhenReady();
    }

    @Override
    public void onResourceFailed(int resId) {
        // Falls back to showing the resource directly, without blur.
        photoView.setImageResource(resId);
        showWhenReady();
    }

    @Override
    public void onLoadFailed() {
        // A gallery file that cannot be read sends the selection back to the previous background,
        // or to a random one.
        restoreSelection();
    }

    @Override
    public void onLoaded(Bitmap result) {
        // A loaded gallery bitmap goes through applyBlur so the current blur setting applies to
        // it.
        applyBlur(result);
    }

    /**
     * Renders the capture square at its current laid-out size onto a white ARGB_8888 bitmap, so
     * transparent parts come out white. Before layout its width and height are 0, and
     * Bitmap.createBitmap throws IllegalArgumentException.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        captureLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Refits a text view after a font change and rebases its size bar, where progress p means p +
     * 16 px. Example with progress 100: if the refit leaves 110 px, the max becomes 94, the
     * progress is clamped to 94 and the text is set to 110 px. If the refit leaves 150 px, the max
     * becomes 134, the progress stays 100 and the text becomes 116 px.
     */
    protected void fitTextToSeekBar(AutoSizedTextView display, SeekBar seekBar, int sizeDp) {
        int progress = seekBar.getProgress();
        // The single-argument setTextSize takes scaled pixels.
        display.setTextSize(sizeDp);
        display.refitText();
        seekBar.setMax((int) (display.getTextSize() - 16.0F));
        seekBar.setProgress(progress);
        // This uses the value the seek bar may have clamped to the new max.
        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekBar.getProgress() + 16);
    }

    /**
     * Shows the checked background. For the gallery radio it reloads the stored file and the
     * loader callbacks take over; with no stored path nothing happens. Image entries are blurred
     * asynchronously when the blur is above 0 and are otherwise shown at once. Any other id is
     * treated as a colour swatch.
     */
    protected void applyBackground() {
        int checkedId = backgroundGroup.getCheckedRadioButtonId();
        if (checkedId == Ids.galleryButton) {
            if (galleryBitmapPath != null) {
                FileImageLoader.loadFromFile(galleryBitmapPath, this);
            }
            return;
        }

        selectedBackgroundId = checkedId;
        int resId = findBackgroundResource(checkedId);
        if (resId != 0) {
            int blurPercent = blurSeekBar.getProgress();
            if (blurPercent != 0) {
                BitmapBlurLoader.blurResourceAsync(getContext(), resId, blurPercent, this);
                return;
            }
            photoView.setImageResource(resId);
        } else {
            // Colour swatch ids start right after the image ids: with 4 image entries, id 5 picks
            // colors[0] and id 7 picks colors[2].
            int color = colors.get(checkedId - (backgroundItems.size() + 1));
            // The colour is set as the background behind the plain drawable.
            photoView.setImageResource(IdRes.plainDrawable);
            photoView.setBackgroundColor(color);
        }
        showWhenReady();
    }

    /**
     * A null bitmap is ignored, and a hidden view stays hidden. Progress 0 shows the bitmap as it
     * is. Otherwise BitmapBlurLoader blurs it with the progress value and reports back through
     * this view's blur callbacks.
     */
    protected void applyBlur(Bitmap image) {
        if (image == null) {
            return;
        }

        int progress = blurSeekBar.getProgress();
        if (progress == 0) {
            photoView.setImageBitmap(image);
            showWhenReady();
        } else {
            BitmapBlurLoader.blurBitmapAsync(getContext(), image, progress, this);
        }
    }

    /**
     * The blur runs from 0 to 25. Only the end of a drag calls applyBackground, so one blur runs
     * per drag rather than per step, and a setProgress call from code applies nothing.
     */
    protected void setupBlurSeekBar() {
        blurSeekBar = findViewById(Ids.blurSeekBar);
        blurSeekBar.setMax(25);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyBackground();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        blurSeekBar.setProgress(0);
    }

    /**
     * Image buttons get ids 1 to n and are each inserted at child index 1, so the group must
     * already hold a child at index 0. The images end up in reverse list order: entries A, B, C
     * become ids 3, 2, 1 at indices 1, 2, 3. Colour swatches follow with ids from n+1, appended in
     * colors order.
     */
    protected void populateBackgroundButtons() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(buttonSize, buttonSize);

        int id = 1;
        for (FontEntry item: backgroundItems) {
            RadioButton button = new RadioButton(getContext());
            button.setId(id);
            button.setWidth(buttonSize);
            button.setHeight(buttonSize);
            button.setBackgroundResource(item.getThumbnailResource());
            button.setButtonDrawable(IdRes.radioDrawable);
            backgroundGroup.addView(button, 1, params);
            id++;
        }

        // i - id runs from 0 to colors.size()-1, so every colour gets a swatch here.
        for (int i = id; i < colors.size() + id; i++) {
            RadioButton button = createColorButton(i, colors.get(i - id));
            backgroundGroup.addView(button, params);
        }
    }

    protected void setupBackgroundListeners(View view) {
        // Reacts to checks from any source unless suppressListener is set. The gallery radio is
        // skipped because its image comes in through setGalleryBitmapPath.
        backgroundGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (suppressListener) return;
                if (checkedId != Ids.galleryButton) {
                    applyBackground();
                }
            }
        });

        // Tapping the gallery button reports onCancel to the callback instead of loading anything
        // here.
        view.findViewById(Ids.galleryButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dispatchCancel();
            }
        });
    }

    /**
     * Combines this group's vertical gravity with the title alignment group's current choice. Each
     * alignment listener reads the other group, so a change in either keeps both parts.
     */
    protected void setupVerticalAlign(View view) {
        verticalAlignGroup = view.findViewById(Ids.verticalAlignGroup);

        verticalAlignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int gravity = getTitleGravity(fontAlignGroup.getCheckedRadioButtonId());
                int alignVertical = getVerticalGravity(checkedId);
                titleView.setGravity(gravity | alignVertical);
            }
        });
    }

    protected void setupAlignGroups(View view) {
        fontAlignGroup = view.findViewById(Ids.fontAlignGroup);

        fontAlignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int gravity = getTitleGravity(checkedId);
                int alignVertical = getVerticalGravity(verticalAlignGroup.getCheckedRadioButtonId());
                titleView.setGravity(gravity | alignVertical);
            }
        });

        // The author text only takes a horizontal gravity.
        authorAlignGroup = view.findViewById(Ids.authorAlignGroup);

        authorAlignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int gravity = getAuthorGravity(checkedId);
                authorView.setGravity(gravity);
            }
        });
    }

    /**
     * Bases both size bars on the current sizes: the max is the size in px minus 16, and progress
     * p gives p + 16 px. The title then goes to two-thirds of its max, and the author to the same
     * value capped at its own max. Example: a 150 px title and an 80 px author give maxes 134 and
     * 64, title progress 89 (105 px) and author progress min(89, 64) = 64 (80 px).
     */
    protected void setupFontSizeSeekBars() {
        int titleMax = (int) (titleView.getTextSize() - 16.0F);
        textSizeSeekBar.setMax(titleMax);
        textSizeSeekBar.setProgress(titleMax);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress + 16);
            }
        });

        int authorMax = (int) (authorView.getTextSize() - 16.0F);
        authorSizeSeekBar.setMax(authorMax);
        authorSizeSeekBar.setProgress(authorMax);
        authorSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress + 16);
            }
        });

        // Set after the listeners are attached, so these values reach the texts.
        textSizeSeekBar.setProgress(titleMax*2/3);
        int authorProgress = Math.min(titleMax*2/3, authorMax);
        authorSizeSeekBar.setProgress(authorProgress);
    }

    protected void setAuthorStrokeColor(int color) {
        authorView.setStrokeColor(color);
    }

    protected void setAuthorThemeColor(int color) {
        authorView.setTextColor(color);
    }

    /**
     * The author uses the NORMAL style with a base of 28, and the title uses BOLD with a base of
     * 50; both are refitted through fitTextToSeekBar.
     */
    protected void setAuthorTypeface(Typeface typeface) {
        authorView.setTypeface(typeface, Typeface.NORMAL);

        fitTextToSeekBar(authorView, authorSizeSeekBar, 28);
    }

    /**
     * Stores the path for saveState and for later blur changes, then loads it; onLoaded or
     * onLoadFailed continue from there. It does not check the gallery radio itself.
     */
    public void setGalleryBitmapPath(String galleryBitmapPath) {
        this.galleryBitmapPath = galleryBitmapPath;
        FileImageLoader.loadFromFile(galleryBitmapPath, this);
    }

    protected void setStrokeColor(int color) {
        titleView.setStrokeColor(color);
    }

    protected void setTextTypeface(Typeface typeface) {
        titleView.setTypeface(typeface, Typeface.BOLD);

        fitTextToSeekBar(titleView, textSizeSeekBar, 50);
    }

    protected void setThemeColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Sets the overlay opacity in tenths, so progress 7 gives alpha 0.7. The starting value of 10
     * is set before the listener, so it does not change the overlay's alpha.
     */
    protected void setupAlphaSeekBar() {
        gradientSeekBar = findViewById(Ids.gradientSeekBar);
        gradientSeekBar.setMax(10);
        gradientSeekBar.setProgress(10);
        gradientSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gradientImage.setAlpha((float) progress / 10);
            }
        });
    }
    /**
     * Replaces any children from the layout with swatches for colors[0] to colors[size-2], so
     * button id k has colour colors[k-1]. The title and author groups get separate buttons that
     * share ids. Swatch 1 starts checked in both groups.
     */
    protected void setupStrokeGroups(View view) {
        strokeColorGroup = view.findViewById(Ids.strokeColorGroup);

        strokeColorGroup.removeAllViewsInLayout();
        strokeColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setStrokeColor(colors.get(checkedId - 1));
            }
        });

        authorStrokeGroup = view.findViewById(Ids.authorStrokeColorGroup);

        authorStrokeGroup.removeAllViewsInLayout();
        authorStrokeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setAuthorStrokeColor(colors.get(checkedId - 1));
            }
        });

        // The listeners are attached before any button is added, because RadioGroup.addView
        // reports an already-checked button to its listener, which then applies the default
        // colour.
        for (int id = 1; id < colors.size(); id++) {
            RadioButton button = createColorButton(id, colors.get(id - 1));
            RadioButton button2 = createColorButton(id, colors.get(id - 1));

            if (id == 1) {
                button.setChecked(true);
                button2.setChecked(true);
            }
            strokeColorGroup.addView(button, buttonSize, buttonSize);
            authorStrokeGroup.addView(button2, buttonSize, buttonSize);
        }
    }

    /**
     * Both widths run from 0 to 10 and start at 5. Each listener is attached first, so the
     * starting value reaches the text views.
     */
    protected void setupStrokeWidthSeekBars() {
        strokeWidthSeekBar = findViewById(Ids.strokeWidthSeekBar);
        strokeWidthSeekBar.setMax(10);
        strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                titleView.setStrokeWidth(progress);
            }
        });
        strokeWidthSeekBar.setProgress(5);

        authorStrokeWidthSeekBar = findViewById(Ids.authorStrokeWidthSeekBar);
        authorStrokeWidthSeekBar.setMax(10);
        authorStrokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                authorView.setStrokeWidth(progress);
            }
        });
        authorStrokeWidthSeekBar.setProgress(5);
    }

    /**
     * Built the same way as the stroke groups, but swatch 2, which is colors[1], starts checked
     * for both texts.
     */
    protected void setupThemeGroups(View view) {
        themeColorGroup = view.findViewById(Ids.themeColorGroup);

        themeColorGroup.removeAllViewsInLayout();
        themeColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setThemeColor(colors.get(checkedId - 1));
            }
        });

        authorThemeColorGroup = view.findViewById(Ids.authorThemeColorGroup);

        authorThemeColorGroup.removeAllViewsInLayout();
        authorThemeColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setAuthorThemeColor(colors.get(checkedId - 1));
            }
        });

        for (int id = 1; id < colors.size(); id++) {
            RadioButton button = createColorButton(id, colors.get(id - 1));
            RadioButton button2 = createColorButton(id, colors.get(id - 1));

            if (id == 2) {
                button.setChecked(true);
                button2.setChecked(true);
            }
            themeColorGroup.addView(button, buttonSize, buttonSize); 
            authorThemeColorGroup.addView(button2, buttonSize, buttonSize);
        }
    }

    /**
     * Both spinners list typefaceItems, so a position is an index into that list for either text.
     */
    protected void setupTypefaceSpinners(View view) {
        textTypefaceSpinner = view.findViewById(Ids.textTypefaceSpinner);
        FontListAdapter adapter = new FontListAdapter(getContext(), typefaceItems);
        textTypefaceSpinner.setAdapter(adapter);

        textTypefaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setTextTypeface(typefaceItems.get(position).getTypeface());
            }
        });

        authorTypefaceSpinner = view.findViewById(Ids.authorTypefaceSpinner);
        FontListAdapter adapter2 = new FontListAdapter(getContext(), typefaceItems);
        authorTypefaceSpinner.setAdapter(adapter2);

        authorTypefaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setAuthorTypeface(typefaceItems.get(position).getTypeface());
            }
        });
    }

    /**
     * Re-checks the last applied non-gallery background, which fires the background listener.
     * Before any was applied, as after a restored gallery image, a random one is picked as on a
     * fresh start.
     */
    public void restoreSelection() {
        if (selectedBackgroundId == 0) {
            Dimens.selectRandomRadio(backgroundGroup, true);
            return;
        }
        // Looks the view up by id across this whole layout. Checking it fires the background
        // listener unless suppressListener is set.
        RadioButton button = findViewById(selectedBackgroundId);
        button.setChecked(true);
    }

    /**
     * Checks a button by child index, as saved by getCheckedIndex. For an index past the child
     * count, getChildAt returns null and the call throws.
     */
    protected void checkChild(RadioGroup rg, int index) {
        RadioButton rb = (RadioButton) rg.getChildAt(index);
        rb.setChecked(true);
    }
}
