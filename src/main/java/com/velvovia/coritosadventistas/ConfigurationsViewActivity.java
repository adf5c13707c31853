/*
 * Shows and edits the reader's display preferences: text size, text and shadow colors, background
 * color or image, read mode and slide direction. A sample text view and a background image preview
 * each choice. Every change is written straight to the shared settings singleton, and
 * loadGeneralConfigurations reads those settings back into the radio buttons, switch and preview.
 * The three color buttons share one picker: each stores its target in colorMode and its starting
 * color in defaultColor before calling openColorPicker, whose OK callback branches on colorMode.
 * The preview is first filled in onPostCreate, after the listeners from onCreate are attached.
 */
package com.velvovia.coritosadventistas;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.coritosadventistas.databinding.ConfigurationsViewBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ConfigurationsViewActivity extends LocalizationActivity {
    /**
     * Starting color handed to the picker. Each color button overwrites it with the stored setting
     * before opening the picker, and an accepted choice replaces it.
     */
    int defaultColor = Color.BLACK;
    private ConfigurationsViewBinding layoutBinding;
    /**
     * Which setting the picker result goes to: foreground, border or background. It is null until
     * a color button is pressed, and openColorPicker is only called after one of those buttons
     * sets it.
     */
    private String colorMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = ConfigurationsViewBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());
        setSupportActionBar(layoutBinding.genericToolbar);
        // Use the toolbar as the actionbar of this activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        layoutBinding.bttSelectLetterColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorMode = "foreground";
                defaultColor = CommonHimnarioSettings.getInstance(view.getContext()).getDefaultTextColor();
                openColorPicker(false);
            }
        });

        layoutBinding.bttSelectBordoColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultColor = CommonHimnarioSettings.getInstance(view.getContext()).getDefaultBorderColor();
                colorMode = "border";
                openColorPicker(false);
            }
        });

        layoutBinding.bttSelectColorFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultColor = CommonHimnarioSettings.getInstance(view.getContext()).getDefaultBackgroundColor();
                colorMode = "background";
                openColorPicker(false);
            }
        });


        // Toggling the shadow shows or hides the border-color button, stores the flag, then
        // reloads the whole preview so the sample's shadow matches. loadGeneralConfigurations
        // calls setChecked on this switch, but with the same value that call changes no state, so
        // the listener does not fire again and loop.
        layoutBinding.switchActiveShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutBinding.bttSelectBordoColor.setVisibility(View.VISIBLE);
                    CommonHimnarioSettings.getInstance(ConfigurationsViewActivity.this).setActiveTextShadow(true);
                    loadGeneralConfigurations();
                } else {
                    layoutBinding.bttSelectBordoColor.setVisibility(View.GONE);
                    CommonHimnarioSettings.getInstance(ConfigurationsViewActivity.this).setActiveTextShadow(false);
                    loadGeneralConfigurations();
                }
            }
        });

        layoutBinding.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value of 20 or more seen during a drag. It stays 0 if no such value
            // arrives, so such a drag saves nothing.
            int progress = 0;

            /** SeekBar method */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Values below 20 are ignored for the preview: dragging down to 12 keeps the
                // sample at the last accepted size.
                if (progressValue >= 20) {
                    progress = progressValue;
                    layoutBinding.txtLetterSample.setTextSize(progress);
                }
            }

            /** SeekBar method */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /** SeekBar method */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps back to the last value of 20 or more and that value is
                // stored. For example, a drag from 35 down to 10 passes 20, so the bar ends at 20
                // and 20 is saved.
                if (progress >= 20) {
                    layoutBinding.sizeSeekBar.setProgress(progress);
                    CommonHimnarioSettings.getInstance(layoutBinding.sizeSeekBar.getContext()).setDefaultTextSize(progress);
                }
            }
        });
        // Clears the shared navigation state, as the list's tap handler does, whenever this screen
        // is created.
        GlobalVars.idxNavigated = -1;
        GlobalVars.viewType = "";
        AdsProvider.getInstance(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The preview is loaded here, after onCreate attached the shadow listener. If the stored
        // shadow flag differs from the switch's initial state, setChecked fires that listener,
        // which saves the same flag and runs this load a second time.
        loadGeneralConfigurations();
        // The max is raised before the progress is set, so a stored size above the SeekBar default
        // max of 100 (up to 150) is not clamped.
        layoutBinding.sizeSeekBar.setMax(150);
        layoutBinding.sizeSeekBar.setProgress(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
    }

    /**
     * Opens the color dialog seeded with defaultColor. supportsAlpha is passed through to the
     * dialog, and every caller here passes false.
     */
    void openColorPicker(boolean supportsAlpha) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Utilities.showToast(getApplicationContext(), R.string.canceled_selection_color, Toast.LENGTH_SHORT);
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                Utilities.showToast(getApplicationContext(), R.string.selected_color_msg, Toast.LENGTH_SHORT);
                defaultColor = color;
                // Each branch updates the preview and saves one setting. Any other colorMode only
                // updates defaultColor after the toast.
                if (colorMode.equals("foreground")) {
                    layoutBinding.txtLetterSample.setTextColor(color);
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextColor(color);
                } else if (colorMode.equals("border")) {
                    // Uses the same radius 12 and offset 10,10 as loadGeneralConfigurations, so
                    // the preview looks the same after a reload.
                    layoutBinding.txtLetterSample.setShadowLayer(12, 10, 10, color);
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBorderColor(color);
                } else if (colorMode.equals("background")) {
                    // The image is cleared first so it does not cover the chosen background color.
                    layoutBinding.imgBackground.setImageResource(android.R.color.transparent);
                    layoutBinding.imgBackground.setBackgroundColor(color);
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundColor(color);
                }
            }
        });
        try {
            // The dialog is skipped once the activity is finishing. Any exception from showing it
            // is logged to Crashlytics under a custom key and reported to the user in a toast
            // instead of crashing.
            if (!this.isFinishing()) {
                ambilWarnaDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("ERROR_COLOR_PICKER", "Error opening color picker: " + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            Utilities.showToast(this, getString(R.string.error_open_color_picker), Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the read mode of the clicked radio button only if it is now checked. The
     * slide-direction options are shown only for horizontal reading.
     */
    public void onRadioButtonClickedReadMode(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rbtVertical:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultReadMode("Vertical");
                    layoutBinding.SlideModeContainer.setVisibility(View.GONE);
                }

                break;
            case R.id.rbtHorizontal:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultReadMode("Horizontal");
                    layoutBinding.SlideModeContainer.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Stores the slide direction as Vertical or Horizontal, the two values
     * loadGeneralConfigurations switches on.
     */
    public void onRadioButtonClickedSlideMode(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rbtSlideVertical:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultTextSlideMode("Vertical");
                }
                break;
            case R.id.rbtSlideHorizontal:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultTextSlideMode("Horizontal");
                }
                break;
        }
    }

    /**
     * Image mode copies a bundled drawable to a file and loads it. If the copy returns null the
     * preview keeps what it showed, but the setting is still saved as Image.
     */
    public void onRadioButtonClickedBackgroundType(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rbtColors:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultBackgroundType("Color");
                    layoutBinding.imgBackground.setImageResource(android.R.color.transparent);
                    layoutBinding.imgBackground.setBackgroundColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundColor());
                    layoutBinding.backgroundColorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbtImages:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultBackgroundType("Image");
                    layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    File imgFile = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkviw2.jpg");
                    if (imgFile != null)
                        Picasso.get().load(imgFile).into(layoutBinding.imgBackground);
                    layoutBinding.backgroundColorContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void TextSizeHelp(View view) {
        Utilities.getInstance(this).showMessage(this, getString(R.string.information_text), getString(R.string.txt_size_help_text));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsProvider.getInstance(this);
    }

    /**
     * Gives grid items in spanCount columns equal gaps of spacing pixels. With includeEdge the
     * outer edges also get the full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, which assumes every item spans exactly
            // one column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and
                // right 10, 20, 30. Each inner gap is then 10+20=30, and both outer edges are 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // rows are separated by exactly spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 30 give left 0, 10, 20 and right 20, 10,
                // 0. The outer edges are 0 and each inner gap is 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // In this mode the top gap goes on every row except the first.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for the current display, rounding to the
     * nearest: 8dp at density 2.0 gives 16.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Reads every display setting and pushes it into the radio buttons, switch, sample text and
     * background preview. A read mode other than Vertical or Horizontal leaves the read-mode
     * radios untouched, and the background section is set only for the one viewer type checked.
     */
    private void loadGeneralConfigurations() {
        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultViewerType()) {
            case "MickecastViewer":
                layoutBinding.ViewerTextoSettings.setVisibility(View.VISIBLE);
                layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Any background type other than Image is treated as a color.
                if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundType().equals("Image")) {
                    layoutBinding.rbtImages.setChecked(true);
                    layoutBinding.backgroundColorContainer.setVisibility(View.GONE);
                    File imgFile = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkviw2.jpg");
                    if (imgFile != null) Picasso.get().load(imgFile).into(layoutBinding.imgBackground);
                } else {//Default is color
                    layoutBinding.rbtColors.setChecked(true);
                    layoutBinding.backgroundColorContainer.setVisibility(View.VISIBLE);
                    layoutBinding.imgBackground.setBackgroundColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundColor());
                }
                break;
        }
        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultReadMode()) {
            case "Vertical":
                layoutBinding.rbtVertical.setChecked(true);
                layoutBinding.SlideModeContainer.setVisibility(View.GONE);
                break;
            case "Horizontal":
                layoutBinding.rbtHorizontal.setChecked(true);
                layoutBinding.SlideModeContainer.setVisibility(View.VISIBLE);

                // The slide direction is applied only in horizontal read mode, matching the
                // container that is shown only in that mode.
                switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSlideMode()) {
                    case "Vertical":
                        layoutBinding.rbtSlideVertical.setChecked(true);
                        break;
                    case "Horizontal":
                        layoutBinding.rbtSlideHorizontal.setChecked(true);
                        break;
                }

                break;
        }
        layoutBinding.txtLetterSample.setTextSize(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
        layoutBinding.txtLetterSample.setTextColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextColor());
        if (CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()) {
            layoutBinding.switchActiveShadow.setChecked(true);
            layoutBinding.txtLetterSample.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
        } else {
            layoutBinding.switchActiveShadow.setChecked(false);
            // A zero radius removes the shadow from the preview.
            layoutBinding.txtLetterSample.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }
}
