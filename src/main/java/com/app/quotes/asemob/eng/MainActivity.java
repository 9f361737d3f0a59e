/*
 * Runs a single-screen image editor. A background image holder, a container of text and shape
 * objects, tool overlays, effect layers and a grid are stacked in a zoomable working area, with a
 * tools fragment below. User commands arrive as integer action codes in doActionFor, which acts at
 * once or opens an optionExpand panel on the fragment back stack. Most edits first snapshot the
 * affected object into History so undo can restore it. Editor state travels as Bundles:
 * putStateInBundle and putUiStateInBundle build them, recreatePreviewBg and recreatePreview
 * rebuild from them, and they are written as JSON for projects, text styles and timed autosaves,
 * or as a marshalled Parcel file for instance state.
 */
package com.app.quotes.asemob.eng;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quotes.asemob.eng.Image.BackgroundImageHolder;
import com.app.quotes.asemob.eng.Image.CropInfo;
import com.app.quotes.asemob.eng.Image.ImageCropperDialog;
import com.app.quotes.asemob.eng.ImageInfo.CurrImage;
import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.ImageInfo.displayInfo;
import com.app.quotes.asemob.eng.ShapeObject.ArrowPanel;
import com.app.quotes.asemob.eng.ShapeObject.BezierPanel;
import com.app.quotes.asemob.eng.ShapeObject.BmpPathMasks;
import com.app.quotes.asemob.eng.ShapeObject.ColorPickerTool;
import com.app.quotes.asemob.eng.ShapeObject.DrawingPanel;
import com.app.quotes.asemob.eng.ShapeObject.PerspectiveTool;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.ShapeObject.ShapesCreator;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.controls.ControlsHolder;
import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;
import com.app.quotes.asemob.eng.controls.functions.spansIntervals;
import com.app.quotes.asemob.eng.controls.optionExpand;
import com.app.quotes.asemob.eng.controls.widgets.CustomTextMenu;
import com.app.quotes.asemob.eng.controls.widgets.EraseBitmapDialog;
import com.app.quotes.asemob.eng.controls.widgets.ZoomButton;
import com.app.quotes.asemob.eng.controls.widgets.option_label;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.controls.widgets.slider_ui;
import com.app.quotes.asemob.eng.effects.noise_bg;
import com.app.quotes.asemob.eng.effects.stripes_bg;
import com.app.quotes.asemob.eng.effects.vignette_fg;
import com.app.quotes.asemob.eng.font.fontDialogFragment;
import com.app.quotes.asemob.eng.layers.LayersHolder;
import com.app.quotes.asemob.eng.undo.History;
import com.app.quotes.asemob.eng.undo.HistoryType;
import com.app.quotes.asemob.eng.undo.UndoOperation;
import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomizedExceptionHandler;

/**
 * The four interfaces let the layers panel, History, the object container and the grid panel call
 * straight back into this activity, so selection, undo-count and grid changes all update the UI
 * here.
 */
public class MainActivity extends AppCompatActivity implements LayersHolder.OnButtonsListener, History.OnHistoryListener, textContainer.OnSelectionChangedListener, GridPanel.OnGridUpdated {

    /**
     * Used twice: as the request code when the quotes browser is started, and in
     * activityResultLogic as the expected result code, so the quote is inserted only when that
     * browser finishes with this same value as its result.
     */
    public static final int BROWSE_QUOTES = 12;
    /**
     * Each request code picks one branch in activityResultLogic, so every value must stay distinct
     * from the others, including REQUEST_IMAGE_CAPTURE (16) and GET_IMAGE_SHAPE_TEXTURE_GALLERY
     * (45).
     */
    public static final int GET_IMAGE_BG_GALLERY = 13;
    public static final int GET_IMAGE_TEXT_TEXTURE_GALLERY = 19;
    public static final int GET_IMPORT_SHAPE_GALLERY = 20;
    public static final int GET_IMPORT_SHAPE_GALLERY_EDIT = 21;
    /**
     * Static and replaced on every onCreate; it holds the working area and zoom widget, and
     * onCreate hands it the layers scroll view, the object container, the background holder and
     * the grid panel so other classes can reach their sizes and bitmaps.
     */
    public static displayInfo helperClass;
    static final int REQUEST_IMAGE_CAPTURE = 16;
    private static final String BASE64_PUBLIC_KEY = "";
    /**
     * TinyDB key whose boolean is read in onCreate; when true the activity starts in premium mode.
     */
    private static final String USER_PREMIUM = "Ax3Rf3";
    private static final String USER_IN_EU = "1X1EQoF";
    /**
     * TinyDB key for whether the last session ended through a confirmed exit; doneLoadingContent
     * sets it false, and both exit dialogs set it true just before leaving.
     */
    private static final String EXITED_BY_USER = "exitedByUser";
    /**
     * Key in the system bundle holding only the name of the private file that saveState wrote the
     * real state into; getState reads that file back.
     */
    public static final String PERSISTED_STATE = "persistedState";
    private static final byte[] SALT = "<SALT_PLACEHOLDER>".getBytes();
    public GridPanel gridPanel;
    public BackgroundImageHolder bg_layout;
    TinyDB tinydb;
    public textContainer textContain;
    View previewContainer;
    FrameLayout workingArea;
    public stripes_bg stripesEffect;
    public vignette_fg vignetteEffect;
    public noise_bg noiseEffect;
    ImageButton layersHandle;
    /**
     * The 10 is only a start value; onCreate overwrites it with the layers_layout_width dimension,
     * and it sets how far the layers panel slides off-screen.
     */
    private float layersLayoutWidth = 10;
    /**
     * Target file for a camera capture; it is stored under "currPath" in the saved state so the
     * result handler can still find it if the activity is recreated while the camera app runs.
     */
    File mCurrentPhotoFile;
    InterstitialAd mInterstitialAd;
    RelativeLayout previewPanel;
    private ControlsHolder fragmentTools;
    LayersHolder layersHolder;
    public ShapesCreator shapesCreatorTool;
    public ZoomWidget zoomWidget;
    public DrawingPanel drawingPanel;
    public PerspectiveTool perspectiveTool;
    public BezierPanel bezierPanel;
    public ColorPickerTool colorPickerTool;
    public ArrowPanel arrowPanel;
    /**
     * Set by minimizeLayers when an option panel opens and cleared by maximizeLayers, so
     * doneEditing knows whether to slide the layers panel back.
     */
    private boolean minimizedLayersForAction;
    public ZoomButton zoomButton;
    /**
     * Loaded in onCreate from EXITED_BY_USER, default true; false means the previous session ended
     * without a confirmed exit, which makes applyDefaultPreset offer the newest autosave and keeps
     * trimCache from running.
     */
    private boolean exitedByUser = true;
    LinearLayout content;
    LinearLayout layersLayout;
    boolean billingClientConnected = false;
    Resources rsc;
    /**
     * Built with this activity as listener, so every change of its step count reaches countChange
     * and the undo button's enabled state.
     */
    public History history = new History(this);
    public static final int GET_IMAGE_SHAPE_TEXTURE_GALLERY = 45;
    /**
     * Weak references to every option panel expandOptionFor creates; recycleFragments removes
     * those still alive and empties the list.
     */
    private List<WeakReference<Fragment>> mFragments = new ArrayList<>();

    // this flag would tell whether we have
    // an successful properly saved instance of the state
    // or empty/fresh start
    Bundle instanceState = null;
    /**
     * Folder of the project last opened from the projects folder; null for asset presets,
     * autosaves and after setScreenContent(null). Its last path segment is the name "save changes"
     * overwrites.
     */
    private String currentProjectDir = null;


    /**
     * The autosave callback is also stopped in onPause and onStop; stopping here ensures no queued
     * run fires after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAutoSave();
    }

    /**
     * True only when the back stack has an entry and a fragment tagged "option_expand" exists; the
     * tools fragment alone counts as closed.
     */
    public boolean isOptionExpandOpen() {
        FragmentManager FM = getSupportFragmentManager();
        if (FM.getBackStackEntryCount() != 0) {
            // my fragments
            Fragment fragment = FM.findFragmentByTag("option_expand");
            return fragment != null;
        }
        return false;
    }

    /**
     * Does nothing when no option panel is present; otherwise the panel runs its own cancel logic.
     */
    public void optionExpandCancelAction() {
        FragmentManager FM = getSupportFragmentManager();
        optionExpand fragment = ((optionExpand) FM.findFragmentByTag("option_expand"));
        if (fragment != null) {
            fragment.doCancelAction();
        }
    }

    public void undoAddLastHistory() {
        history.undoAddLastStep();
    }

    /**
     * Cached in onCreate for toggleFullscreen and toggleNonModalControls, which hide and restore
     * them.
     */
    View toolsPanel = null;
    View topBar = null;
    View exitFScreen = null;

    /**
     * With an option panel open, Back closes it as its done does; when the current action is
     * negative (a tool), it asks first and then cancels it.
     * With nothing open, Back leaves the app. A confirmed exit is recorded, so the next start
     * trims the cache and the autosaves.
     */
    @Override
    public void onBackPressed() {
        FragmentManager FM = getSupportFragmentManager();
        if (FM.getBackStackEntryCount() != 0) {
            if (currentAction < 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.operation_confirmation));
                builder.setMessage(R.string.confirm_stop_op);

                builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        optionExpandCancelAction();
                    }
                });
                builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
                builder.show();
            } else {
                doneEditing();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_confirm)
                    .setTitle(R.string.confirm_operation)

                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {

                            tinydb.putBoolean(EXITED_BY_USER, true);
                            MainActivity.super.onBackPressed();
                        }
                    }).show();
        }
    }

    /**
     * The hardware menu key opens the in-app main menu by clicking action_menu, except while the
     * top bar controls are hidden; it returns true in both cases so the system never handles the
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View actionMenu = findViewById(R.id.action_menu);
            if (actionMenu != null && !hiddenNonModal)
                actionMenu.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * TedPermission asks for external storage write access; the runnable runs only on grant, and a
     * denial shows a toast and drops the request. Saving, picking images, the camera and the
     * preset list all go through here.
     */
    void checkPermissionsAndDo(final Runnable doOnGranted) {


        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (doOnGranted != null) {
                    doOnGranted.run();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(MainActivity.this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }


        };

        // The check is asynchronous, so callers must not assume the runnable has run when this
        // method returns.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(R.string.denied_message)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * The order of steps matters: window flags before setContentView, state file read before
     * private files are deleted, super.onCreate with the recovered bundle, views and tools built,
     * then content loaded in a post once layout has sizes.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Installed first so that any exception thrown during the rest of setup already reaches
        // CustomizedExceptionHandler, which is given the external storage root path.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("/storage/emulated/0/"));
        try {
            // Window features must be requested before content is set; the try swallows the
            // exception raised if the request comes too late.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ignore) {
        }
        // getState may swap the system bundle for one read from a private file, and that recovered
        // bundle is what super.onCreate and the restore code below see.
        Bundle _savedInstanceState = getState(savedInstanceState);
        // Runs after getState has read the state file, so each persisted state file is used once
        // and then deleted with every other private file.
        deleteAppFiles();
        super.onCreate(_savedInstanceState);

        if (_savedInstanceState != null) {
            // Restores the camera target so a capture still in progress before recreation can be
            // completed.
            mCurrentPhotoFile = (File) _savedInstanceState.getSerializable("currPath");
        }

        tinydb = new TinyDB(getApplicationContext());
        exitedByUser = tinydb.getBoolean(EXITED_BY_USER, true);
        // "invalidBundle" is written by onSaveInstanceState when content had not finished loading,
        // so such a bundle is treated like a fresh start.
        if (_savedInstanceState != null && !_savedInstanceState.getBoolean("invalidBundle")) {
            // don't trim cache in case we have a valid saved instance
            instanceState = _savedInstanceState;
        } else {
            // otherwise do trim in background thread
            if (exitedByUser) {
                // Trimming deletes all autosaves, so it runs only when the previous session ended
                // by a confirmed exit; after a crash or kill the autosaves stay for the recovery
                // prompt.
                AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                    @Override
                    public void doOnBackground() {
                        trimCache();
                    }
                });
            }
        }

        rsc = getResources();

        setContentView(R.layout.activity_main);
        toolsPanel = findViewById(R.id.toolsPanel);
        topBar = findViewById(R.id.main_topBar);
        exitFScreen = findViewById(R.id.exit_fscreen);
        exitFScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });
        // Edit and delete buttons of the quick action bar; toggleQuickActions enables them only
        // while an object is selected.
        final ImageButton deleteObject = ((ImageButton) findViewById(R.id.quick_delete_action));
        final ImageButton editObject = ((ImageButton) findViewById(R.id.quick_edit_action));

        deleteObject.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.actionbar_color));
        editObject.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.actionbar_color));

        deleteObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrObject();
            }
        });

        // Must run before makePremium below, because makePremium calls mainMenu.toggleProItems and
        // mainMenu is created here.
        loadQuickMenus();

        // Opens the quick menu that matches the current selection type, text or shape; with
        // nothing selected the click is ignored.
        editObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                History.ComponentType type = textContain.getCurrentSelectedType();
                if (type == null) {
                    return;
                }
                if (type == History.ComponentType.text && quickTextMenu != null) {
                    quickTextMenu.showAsDropDown(v);
                } else if (type == History.ComponentType.shape && quickShapeMenu != null) {
                    quickShapeMenu.showAsDropDown(v);
                }
            }
        });

        content = ((LinearLayout) findViewById(R.id.content));
        workingArea = ((FrameLayout) findViewById(R.id.workingArea));
        previewPanel = (RelativeLayout) findViewById(R.id.previewPanel);
        previewContainer = findViewById(R.id.preview);

        bg_layout = ((BackgroundImageHolder) findViewById(R.id.bg_holder));
        // A 1x1 white colour background stands in until a preset or saved state sets the real size
        // and fill.
        usedImage = new CurrImage(1, 1, Color.WHITE);
        bg_layout.setUsedImage(usedImage);
        // Created in code and added to workingArea below; it holds every text and shape object.
        textContain = new textContainer(getApplicationContext());
        zoomWidget = ((ZoomWidget) findViewById(R.id.zoom_widget));
        if (zoomWidget != null) {
            zoomWidget.setChild(workingArea);
        }
        // Starts disabled because History is empty; countChange enables it once a step is
        // recorded.
        updateUndoButtonEnabled(false);

        zoomButton = ((ZoomButton) findViewById(R.id.zoom_button));
        // The zoom widget reports zoom changes to the button, and the button's listener drives the
        // widget, so the two stay in step.
        zoomWidget.setNotifyOnChange(zoomButton);
        zoomButton.setZoomListener(new ZoomButton.OnZoomEvent() {
            @Override
            public void zoomToggle(boolean in) {
                zoomWidget.toggleZoom(in);
            }

            @Override
            public void zoomReset() {
                zoomWidget.resetZoom(false);
            }
        });

        // Gives the static helper the views other classes query for container sizes and the
        // background bitmap.
        helperClass = new displayInfo(workingArea, zoomWidget);
        helperClass.setLayerHolderScroll(((ScrollView) findViewById(R.id.layers_holder_scroll)));
        helperClass.setTextContain(textContain);
        helperClass.setBgLayout(bg_layout);
        layersHolder = ((LayersHolder) findViewById(R.id.layers_holder));
        layersHolder.setButtonsListener(this);
        // Layer add, remove and order events from the object container go straight to the layers
        // panel.
        textContain.setLayersListener(layersHolder);


        layersLayout = (LinearLayout) findViewById(R.id.layers_layout);
        layersHandle = ((ImageButton) findViewById(R.id.layers_layout_handle));
        if (layersHandle != null) {
            layersHandle.setOnTouchListener(layerHandleListener);
        }
        // Read from resources so the slide distances in minimizeLayers, hideLayers and the handle
        // drag match the laid-out panel width.
        layersLayoutWidth = getResources().getDimension(R.dimen.layers_layout_width);

        // The bezier panel follows zoom changes, so its editing handles stay aligned with the
        // zoomed working area.
        bezierPanel = new BezierPanel(getApplicationContext());
        zoomWidget.addListener(bezierPanel);


        arrowPanel = new ArrowPanel(getApplicationContext());
        gridPanel = new GridPanel(getApplicationContext());
        gridPanel.setControlsListener(this);
        gridPanel.setVisibility(View.GONE);
        helperClass.setGridPanel(gridPanel);
        drawingPanel = new DrawingPanel(getApplicationContext(), Color.BLACK, 10);
        perspectiveTool = new PerspectiveTool(getApplicationContext());
        colorPickerTool = new ColorPickerTool(getApplicationContext());
        shapesCreatorTool = new ShapesCreator(getApplicationContext());
        bezierPanel.setVisibility(View.GONE);
        arrowPanel.setVisibility(View.GONE);
        drawingPanel.setVisibility(View.GONE);
        shapesCreatorTool.setVisibility(View.GONE);
        perspectiveTool.disable();
        colorPickerTool.disable();
        // Views added later draw on top: the object container is lowest, the tool overlays above
        // it, then the vignette and the grid added further down.
        workingArea.addView(textContain, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        workingArea.addView(bezierPanel);
        workingArea.addView(arrowPanel);
        workingArea.addView(drawingPanel);
        workingArea.addView(shapesCreatorTool);
        workingArea.addView(perspectiveTool);
        workingArea.addView(colorPickerTool);

        // The vignette is created in code and laid over the objects, while noise and stripes come
        // from the layout.
        vignetteEffect = new vignette_fg(getApplicationContext());
        vignetteEffect.setVisibility(View.GONE);
        noiseEffect = ((noise_bg) findViewById(R.id.noise));
        stripesEffect = (stripes_bg) findViewById(R.id.stripes);
        // Created here on the main thread; startAutoSave runs from onStart and onResume, both
        // after onCreate, so the handler always exists when they post to it.
        autoSaveHandler = new Handler();

        // Vignette and grid are added last so they draw above every object and tool overlay.
        workingArea.addView(vignetteEffect, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        workingArea.addView(gridPanel);


        // Any tools or option fragments the system recreated from saved state are removed and one
        // fresh ControlsHolder is added, so each tag names one fragment; only the selected tab
        // index is carried over.
        final FragmentManager FM = getSupportFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        fragmentTools = new ControlsHolder();
        Bundle arg = new Bundle(1);
        if (_savedInstanceState != null) {
            arg.putInt("currTab", _savedInstanceState.getInt("currTab"));
        }
        fragmentTools.setArguments(arg);
        ControlsHolder tools = (ControlsHolder) FM.findFragmentByTag("fragment_tools");
        optionExpand panel = (optionExpand) FM.findFragmentByTag("option_expand");
        if (tools != null) {
            FT.remove(tools);
        }
        if (panel != null) {
            FT.remove(panel);
        }

        // The tools fragment goes into toolsPanel; option panels are later added to the same
        // container over it.
        FT.add(R.id.toolsPanel, fragmentTools, "fragment_tools");
        try {
            // commitAllowingStateLoss avoids the exception a plain commit throws after state has
            // been saved; any other failure is only printed.
            FT.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whenever the background switches type, the tools fragment learns whether it is now a
        // photo, so photo-only controls can follow.
        usedImage.setChangeListener(new CurrImage.OnChangeListener() {
            @Override
            public void typeChanged(int newType) {
                fragmentTools.informBgTypeChanged(newType == CurrImage.TYPE_PHOTO);
            }
        });
        textContain.setSelectionListener(this);
        // Posted so it runs after the first layout pass; setScreenContent scales workingArea to
        // previewPanel's size, which is zero before layout.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (instanceState == null) {

                    final Intent intent = getIntent();
                    final String action = intent.getAction();
                    final String type = intent.getType();

                    // A share, edit or view intent carrying an image MIME type starts from the
                    // blank preset and opens the cropper for that image; any other launch loads
                    // the default preset.
                    if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null && type.startsWith("image/")) {
                        applyBlankPreset();
                        handleImageReceiveFromOtherApp(intent, action);
                    } else {
                        applyDefaultPreset();
                    }
                } else {
                    // Restores background and objects from the recovered state, then the undo
                    // steps saved under "historyUndo".
                    setScreenContent(instanceState);
                    updateBackground(false);

                    history.fromBundle(instanceState.getBundle("historyUndo"));
                }
                // Posted after setScreenContent has posted recreatePreview, so it runs after the
                // objects are rebuilt and loading counts as complete only then.
                workingArea.post(new Runnable() {
                    @Override
                    public void run() {
                        doneLoadingContent();
                    }
                });
            }
        });

        // The preset list reads external storage, so the tools fragment is refreshed only after
        // the permission is granted.
        checkPermissionsAndDo(new Runnable() {
            @Override
            public void run() {
                presetsChanged();
            }
        });
        // The premium flag comes from TinyDB at each start.
        if (tinydb.getBoolean(USER_PREMIUM, false)) {
            makePremium(true);
        }
        initBilling();
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mContext = this;

    }

    /**
     * Sets the shared premium flag and passes its inverse to the main menu's pro items; needs
     * mainMenu to exist.
     */
    void makePremium(boolean makePremium) {
        appDefault.isPremium = makePremium;
        mainMenu.toggleProItems(!makePremium);
    }

    private Context mContext;

    /**
     * Response code 0 with a non-null list is the only case passed on to handlePurchases.
     */
    public void onPurchasesUpdated(int responseCode, List purchases) {
        if (responseCode == 0 && purchases != null) {
            handlePurchases(purchases);
        }
    }

    private void print(String message) {

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void startBillingConnection(final Runnable onConnected, boolean isInAppPurchases) {
    }

    public void unlockPremium() {
        startBillingConnection(() -> onUnlockPremium(this), true);
    }

    private void onUnlockPremium(MainActivity activity) {
    }

    Runnable queryPurchasesRunnable = this::queryPurchases;

    /**
     * onStart already started the timer; startAutoSave stops it first, so the second call does not
     * create a second chain.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startAutoSave();

        startBillingConnection(queryPurchasesRunnable, false);
    }

    /**
     * Clearing instanceState makes onSaveInstanceState snapshot live content instead of replaying
     * the old bundle. Writing false to EXITED_BY_USER means any end other than a confirmed exit,
     * such as a crash or process kill, triggers the recovery prompt on the next start.
     */
    private void doneLoadingContent() {
        instanceState = null;
        loadedContent = true;
        tinydb.putBoolean(EXITED_BY_USER, false);
    }

    boolean loadedContent = false;
    public CurrImage usedImage = null;

    /**
     * Cross-fades the quick bar between its hint text and the edit/delete buttons; the buttons are
     * enabled only in action mode, and nothing happens if any of the four views is absent.
     */
    private void toggleQuickActions(boolean mode) {
        final View tools_text = findViewById(R.id.quick_tools_text);
        final View tools_actions = findViewById(R.id.quick_tools_actions);
        final View edit_obj = findViewById(R.id.quick_edit_action), delete_obj = findViewById(R.id.quick_delete_action);
        if (mode && tools_text != null && tools_actions != null && edit_obj != null && delete_obj != null) {
            // toggle to actions
            tools_text.animate().alpha(0f).scaleY(0.5f).setDuration(250).start();
            tools_actions.animate().alpha(1f).scaleY(1f).setDuration(150).start();
            edit_obj.setEnabled(true);
            delete_obj.setEnabled(true);
        } else if (tools_text != null && tools_actions != null && edit_obj != null && delete_obj != null) {
            // toggle to text
            tools_actions.animate().alpha(0f).scaleY(0.5f).setDuration(250).start();
            tools_text.animate().alpha(1f).scaleY(1f).setDuration(150).start();
            edit_obj.setEnabled(false);
            delete_obj.setEnabled(false);
        }
    }


    /**
     * onStart and onResume both call this, so removing pending callbacks first keeps a single
     * autosave chain.
     */
    private void startAutoSave() {
        stopAutoSave();
        autoSaveHandler.postDelayed(autoSaveRunnable, autoSaveInterval);
    }

    private void stopAutoSave() {
        autoSaveHandler.removeCallbacks(autoSaveRunnable);
    }

    @Override
    public void objectTouch() {
    }

    /**
     * Joins the strings with "-" between them: {"a","b","c"} gives "a-b-c", and an empty array
     * gives "".
     */
    private String arrayToStr(String[] res) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < res.length; i++) {
            stringBuilder.append(res[i] + (i < res.length - 1 ? "-" : ""));
        }
        return stringBuilder.toString();
    }

    /**
     * 25000 ms, so checks run every 25 seconds, or every 50 seconds after a save.
     */
    private long autoSaveInterval = 25000;
    private Handler autoSaveHandler;
    /**
     * Checks for unsaved steps, snapshots state on the UI thread and writes it on a background
     * thread. The finally block reschedules the next run even when the snapshot throws, and
     * repeatFactor doubles the delay after a save was started.
     */
    Runnable autoSaveRunnable = new Runnable() {
        @Override
        public void run() {
            int repeatFactor = 1;

            try {
                // hasHistory needs at least one undo step; shouldAutoSave is History's own gate on
                // whether a new snapshot is due.
                if (history.hasHistory() && history.shouldAutoSave()) {
                    final Bundle savedStateBundle = new Bundle();
                    // The bundle is built here on the UI thread because it reads views and
                    // objects; only the file write moves to the background.
                    putStateInBundle(savedStateBundle);
                    putUiStateInBundle(savedStateBundle);
                    AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                        @Override
                        public void doOnBackground() {
                            try {
                                autoSave(savedStateBundle);
                                // autoSave catches its own write errors, so this call follows
                                // every attempt.
                                history.autoSaveDone();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                    repeatFactor = 2;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                autoSaveHandler.postDelayed(autoSaveRunnable, autoSaveInterval * repeatFactor);
            }
        }
    };

    /**
     * Writes a snapshot, taken on the UI thread, to autosave/<epoch seconds>/data.project. The
     * directory count is checked before the new one is created, so up to 11 can exist afterwards.
     * For example, with 12 present exceededCount is 2, and the two smallest names, the oldest, are
     * removed. Names sort by age because they are epoch seconds of equal length.
     */
    private void autoSave(Bundle savedStateBundle) {
        // persist current state
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        final File autoSaveDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave");
        final File whereToSavePresetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave/" + timestamp);
        // check count, if exceeds limit, remove the oldest name
        String[] presets = autoSaveDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return dir.isDirectory() && !name.equals(".nomedia");
            }
        });
        // if we exceeded the number of autosaves, remove the older ones first
        int exceededCount = ((presets != null ? presets.length : 0) - 10);
        if (exceededCount > 0) {
            Arrays.sort(presets);
            for (int i = 0; i < exceededCount; i++) {
                deleteDir(new File(autoSaveDir, presets[i]));
            }
        }
        // save current state
        File whereToSaveDataFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave/" + timestamp + "/data.project");
        boolean savingDone = false;
        try {
            // The timestamp folder is created only now, after pruning, so the new save is never
            // among the folders counted for deletion.
            whereToSavePresetDir.mkdirs();
            commonFuncs.putNoMediaHere(new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave"));
            JSONObject objmain = BundleJSONConverter.convertToJSON(savedStateBundle);
            if (objmain != null) {
                FileWriter fw = new FileWriter(whereToSaveDataFile);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(objmain.toString());
                bw.close();
            }
            savingDone = true;
        } catch (Exception ignore) {
        }
        // once save fails, delete saved directory (if exists)
        if (!savingDone) {
            deleteDir(whereToSavePresetDir);
        } else {
            // getAvailableAutosaves and openAutoSaveDialog list only folders with this "valid"
            // marker, so a save that threw before completion is never offered.
            commonFuncs.putEmptyFileHere(whereToSavePresetDir, "valid");
        }
    }

    /**
     * Copies the incoming image into the cache before cropping, so the cropper and the background
     * read a local file rather than the sender's uri.
     */
    private void handleImageReceiveFromOtherApp(Intent intent, String action) {
        Uri uri = null;
        // Edit and view intents carry the image in their data uri, send intents in EXTRA_STREAM.
        if (Intent.ACTION_EDIT.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            uri = intent.getData();
        } else if (Intent.ACTION_SEND.equals(action)) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        try {
            // Any throwable from here on, including a failed copy, ends in the error toast with
            // the blank preset left in place.
            final String selectedBGImagePath = saveUriToFile(uri);
            ImageSource initSrc_ = new ImageSource();
            initSrc_.setLocalFilePath(selectedBGImagePath);
            ImageCropperDialog cropperDialog = new ImageCropperDialog(MainActivity.this,
                    initSrc_, null, 0, false, false, false, false, true);
            // With fixed canvas dimensions, the crop frame is locked to the canvas aspect ratio.
            if (usedImage.forcedDims) {
                cropperDialog.setAspectAndLock(usedImage.getWidth(), usedImage.getHeight());
            }
            cropperDialog.setCropListener(new ImageCropperDialog.OnCropEventListener() {
                @Override
                public void cropDone(RectF cropRegion, int rotation, boolean circular_, boolean hor, boolean ver, int[] dims) {
                    usedImage.setFlipH(hor);
                    usedImage.setFlipV(ver);
                    usedImage.setCircular(circular_);
                    usedImage.setAsBitmap(getApplicationContext(), selectedBGImagePath, cropRegion, rotation);
                    // Dimensions returned by the cropper become the new fixed canvas size.
                    if (dims != null) {
                        usedImage.setForcedDims(dims[0], dims[1], true, getApplicationContext());
                    }
                    updateBackground(true);
                }
            });
            cropperDialog.show();
        } catch (Throwable e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the asset preset in project/z; used when an image arrives from another app.
     */
    private void applyBlankPreset() {
        loadPresetFromAsset("project/z");
    }

    /**
     * Loads the asset preset in project/0 first; the recovery prompt then offers to replace it
     * with the newest valid autosave.
     */
    private void applyDefaultPreset() {
        loadPresetFromAsset("project/0");
        // The prompt appears only when the last session did not end with a confirmed exit;
        // otherwise trimCache has already removed the autosaves.
        if (!exitedByUser) {
            final String autoSaveDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave";
            String[] presets = getAvailableAutosaves();
            if (presets != null && presets.length > 0) {
                // ask to recover
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.confirm_operation));
                builder.setMessage(R.string.recover_autosave_prompt);
                builder.setNegativeButton(android.R.string.no, null);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // presets[0] is the newest save because getAvailableAutosaves sorts in
                            // descending order; false skips the unsaved-changes prompt, since only
                            // the default preset is loaded.
                            loadPresetFromFile(autoSaveDir + File.separator + presets[0], false);
                        } catch (Exception ignore) {
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Returns the names of autosave folders that have the "valid" marker, newest first, or null
     * when the folder cannot be listed. Names are epoch seconds of equal length, so
     * {"1000","2000"} becomes {"2000","1000"}.
     */
    String[] getAvailableAutosaves() {
        final String autoSaveDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave";
        String[] presets = null;
        try {
            presets = new File(autoSaveDir).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return dir.isDirectory() && new File(autoSaveDir + File.separator + name, "valid").exists();
                }
            });
        } catch (Exception ignore) {

        }
        // sort them reverse
        if (presets != null && presets.length > 0) {
            Arrays.sort(presets, Collections.reverseOrder());
        }
        return presets;
    }

    /**
     * Asks for confirmation, then removes whichever object, text or shape, is selected.
     */
    private void deleteCurrObject() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.operation_confirmation));
        builder.setMessage(getString(R.string.confirmation_delete));

        builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                removeObject();
            }
        });
        builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
        builder.show();
    }

    /**
     * Removes every option panel still held weakly; the commit error is ignored because state may
     * already be saved, and the list is emptied either way.
     */
    private void recycleFragments() {
        FragmentManager FM = getSupportFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        for (WeakReference<Fragment> weakRef : mFragments) {
            Fragment existing_frag = weakRef.get();
            if (existing_frag != null) {
                FT.remove(existing_frag);
            }
        }
        try {
            FT.commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
        mFragments.clear();
    }

    /**
     * Three cases: loading unfinished with a recovered bundle (replayed as is), content loaded
     * (live snapshot), or neither (marked invalid). On N and later the data goes into a separate
     * bundle that saveState writes to a file, leaving only its name in outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle newBundle = outState;
        // Below N, newBundle is outState itself, which makes saveState return early and the data
        // travels in the system bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            newBundle = new Bundle();
        if (instanceState != null) {
            // try to persist this state in case we aren't done with loading
            newBundle.putAll(instanceState);
        } else if (loadedContent) {
            // Objects and background together with the camera file, project folder and undo steps;
            // onCreate and the content post read these same keys.
            this.putStateInBundle(newBundle);
            putUiStateInBundle(newBundle);
            newBundle.putSerializable("currPath", mCurrentPhotoFile);
            newBundle.putString("projectDir", currentProjectDir);
            newBundle.putBundle("historyUndo", history.saveToBundle());
        } else {
            // onCreate sees this flag and treats the start as fresh instead of restoring
            // half-loaded content.
            newBundle.putBoolean("invalidBundle", true);
        }
        // Must come before super.onSaveInstanceState so the file name is already in outState when
        // the framework saves it.
        saveState(newBundle, outState);

        super.onSaveInstanceState(outState);
    }

    /**
     * When the system bundle names a state file, that file is unmarshalled into a Bundle and
     * returned; a read failure returns null, so onCreate starts fresh. Without a file name the
     * system bundle is returned unchanged.
     */
    private Bundle getState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String state_file = savedInstanceState.getString(PERSISTED_STATE);
            if (state_file != null) {
                Bundle recreated = null;
                try {
                    // convert file saved to bundle
                    Parcel parcel = Parcel.obtain();
                    FileInputStream fis = openFileInput(state_file);
                    // For a local private file available() is used as the full length, and the
                    // whole file is read in one call.
                    byte[] buf_ = new byte[fis.available()];
                    fis.read(buf_);
                    fis.close();
                    parcel.unmarshall(buf_, 0, buf_.length);
                    parcel.setDataPosition(0);
                    recreated = parcel.readBundle();
                    parcel.recycle();
                    Log.d("PixelLabState", "getState: converted " + state_file + " to bundle");
                } catch (Exception e) {
                    e.printStackTrace();
                    // can't create bundle from persisted state
                    Log.d("PixelLabState", "getState: file " + state_file + " not found, returning null bundle");
                }
                return recreated;
            }
        }
        Log.d("PixelLabState", "getState: no previous state");
        return savedInstanceState;
    }

    /**
     * Static and run on a background thread. Deletes every project and text-style folder that
     * holds a "deleted" marker written by removePreset, then the whole cache folder and all
     * autosaves, so removals take effect only on a later fresh start.
     */
    public static void trimCache() {
        try {
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String proj_dir = rootDir + "/KurdLab/project";
            final String styles_dir = rootDir + "/KurdLab/textstyles";
            File cacheDir = new File(rootDir + "/KurdLab/.cache");
            File presetsParentDir = new File(proj_dir);
            File stylesParentDir = new File(styles_dir);
            File autoSaveParentDir = new File(rootDir + "/KurdLab/autosave");
            String[] presetsDelete = presetsParentDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(proj_dir + File.separator + name, "deleted").exists();
                }
            });
            if (presetsDelete != null) {
                for (String toDelete : presetsDelete) {
                    deleteDir(new File(proj_dir + File.separator + toDelete));
                }
            }
            String[] stylesDelete = stylesParentDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return new File(styles_dir + File.separator + name, "deleted").exists();
                }
            });
            if (stylesDelete != null) {
                for (String toDelete : stylesDelete) {
                    deleteDir(new File(styles_dir + File.separator + toDelete));
                }
            }
            deleteDir(cacheDir);
            deleteDir(autoSaveParentDir);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the state bundle as a marshalled Parcel to a private file and stores only its name in
     * outState. Identical references mean the pre-N path, where the state already lives in
     * outState.
     */
    private void saveState(Bundle savedState, Bundle outState) {
        if (savedState == outState) {
            Log.d("PixelLabState", "saveState: saving state as is");
            return;
        }
        // state of activity as file and redirect to it

        deleteAppFiles();

        // Every private file was deleted just before, so only this newest state file remains; the
        // name is 6 random characters.
        String name = commonFuncs.getRandomString(6);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(savedState);
        try {
            FileOutputStream fos = openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(parcel.marshall());
            fos.flush();
            fos.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        parcel.recycle();
        // The name is stored even if the write failed, in which case getState later returns null
        // and the app starts fresh.
        outState.putString(PERSISTED_STATE, name);
        Log.d("PixelLabState", "saveState: saved state as " + name);
    }

    /**
     * Pausing stops the timer so no snapshot is taken while the activity is in the background;
     * onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAutoSave();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Writes the background and effect settings; recreatePreviewBg reads the same keys, so
     * renaming a key needs both changed.
     */
    private void putUiStateInBundle(Bundle saveHere) {
        // save states of other ui elements
        saveHere.putInt("bgType", usedImage.getType());
        saveHere.putInt("bgWidth", usedImage.getWidth());
        saveHere.putInt("bgHeight", usedImage.getHeight());
        saveHere.putInt("bgColor", usedImage.getCurrColor());
        saveHere.putInt("bgActualWidth", usedImage.getActualWidth());
        saveHere.putInt("bgActualHeight", usedImage.getActualHeight());
        saveHere.putBoolean("bgPhotoForcedDim", usedImage.forcedDims);

        // version 2
        saveHere.putBundle("bgPhotoCrop", CropInfo.makeBundle(usedImage.getBitmapPortion(), usedImage.getRotation(), usedImage.isCircular(), usedImage.isFlipH(), usedImage.isFlipV()));
        saveHere.putBundle("bgPhotoSrc", usedImage.getImageSource().toBundle());
        // Tells recreatePreviewBg to use bgPhotoSrc and bgPhotoCrop instead of the older
        // bgPhotoPath key.
        saveHere.putBoolean("bgPhotoV2", true);

        saveHere.putString("bgGradientV2", usedImage.getCurrGradient().convertToStringV2());

        saveHere.putInt("bgRotation", usedImage.getRotation());
        saveHere.putBoolean("effectVignetteEnabled", vignetteEffect.getVisibility() == View.VISIBLE);
        saveHere.putInt("effectVignetteColor", vignetteEffect.getVignetteColor());
        saveHere.putInt("effectVignetteAlpha", vignetteEffect.getVignetteColorAlpha());
        saveHere.putBoolean("effectNoiseEnabled", noiseEffect.getVisibility() == View.VISIBLE);
        saveHere.putInt("effectNoiseVal2", noiseEffect.getNumberToRepeat());
        saveHere.putInt("effectNoiseAlpha", noiseEffect.getEffectAlpha());
        saveHere.putBoolean("effectStripesEnabled", stripesEffect.getVisibility() == View.VISIBLE);
        saveHere.putInt("effectStripesAlpha", stripesEffect.getEffectAlpha());
        saveHere.putInt("effectStripesVal2", stripesEffect.getNumberToRepeat());
        saveHere.putInt("effectBrightnessVal", bg_layout.getBrightness());
        saveHere.putInt("effectContrastVal", bg_layout.getContrast());
        saveHere.putInt("effectHueVal", bg_layout.getHue());
        saveHere.putInt("effectSaturationVal", bg_layout.getSaturation());
        // The tools tab is saved so onCreate can reopen it; 0 is used when the tools fragment is
        // absent.
        ControlsHolder holder = (ControlsHolder) getSupportFragmentManager().findFragmentByTag("fragment_tools");
        saveHere.putInt("currTab", (holder != null ? holder.getTab() : 0));

    }

    /**
     * Saves all objects through the container and the selected object's reference, which
     * recreatePreview reads back to restore the selection.
     */
    public void putStateInBundle(Bundle saveHere) {
        textContain.bundleObjects(saveHere);
        saveHere.putString("objectsSelectedReference", textContain.getSelectedReference());

    }

    /**
     * Builds a CAMERA_yyyyMMdd_HHmmss.jpg path in the public Pictures folder and remembers it in
     * mCurrentPhotoFile for the result handler; no file is written here.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "CAMERA_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        mCurrentPhotoFile = new File(storageDir, imageFileName);
        return mCurrentPhotoFile;
    }

    /**
     * Starts positive, so Back before any action takes the doneEditing branch; negative codes mark
     * tool modes that Back asks to cancel.
     */
    private int currentAction = 1000;

    /**
     * Same as passing type unspecified and no selected references.
     */
    public void doActionFor(int action) {

        doActionFor(action, History.ComponentType.unspecified);
    }

    public void doActionFor(int action, History.ComponentType type) {
        doActionFor(action, type, null);
    }

    /**
     * The blocks are independent ifs checked in order: background snapshot, project codes 75 to
     * 77, multiple selection, general codes, shape codes while a shape is selected, text codes
     * while a text is selected, and finally hiding controls for negative codes. A code can match
     * in more than one block.
     */
    public void doActionFor(int action, History.ComponentType type, ArrayList<String> selectedReferences) {
        currentAction = action;
        // A background action snapshots the current background state first, so its change can be
        // undone.
        if (type == History.ComponentType.bg) {
            saveCurrBgState();
        }
        // 77 lists autosaves, 75 opens the project browser, and 76 prompts for a project name once
        // storage permission is granted.
        if (action == 77) {
            openAutoSaveDialog();
        } else if (action == 75) {
            showProjectBrowser(false);
        } else if (action == 76) {
            checkPermissionsAndDo(new Runnable() {
                @Override
                public void run() {
                    promptSaveProject();
                }
            });
        }
        // For a multiple selection, 71 and 72 call hideLockObjects with false and true; any other
        // code opens that code's panel for all selected references.
        if (type == History.ComponentType.multiple) {
            // multiple options
            if (action == 71) {
                textContain.hideLockObjects(selectedReferences, false);
            } else if (action == 72) {
                textContain.hideLockObjects(selectedReferences, true);
            } else {
                // these general actions on multiple reference items
                expandOptionFor(action, type, selectedReferences);
            }
            // Clicking the selection button runs layersSelectClick, which toggles the layers
            // panel's selection mode and its delete, edit and merge buttons.
            findViewById(R.id.layers_layout_selection).performClick();
        }
        // Code 1 adds a text in the background's contrast colour, so the new text is visible on
        // it.
        if (action == 1) {
            textContain.addNewText(bg_layout.getContrastColor());
        } else if (action == 40 || action == 41 || action == 42 || action == 53
                || action == 54 || action == 55 || action == 56) {
            expandOptionFor(action, type, selectedReferences);
        } else if (action == 39) {
            // Turns the background a quarter turn, then updateBackground(true) rescales the
            // working area to the new aspect ratio.
            usedImage.rotate90();
            updateBackground(true);
        } else if (action == 66) {
            // Reopens the cropper on the current background source with its current region,
            // rotation, circular flag and flips.
            ImageCropperDialog cropDialog = new ImageCropperDialog(MainActivity.this, usedImage.getImageSource(),
                    usedImage.getBitmapPortion(true), usedImage.getRotation(), usedImage.isCircular(), true,
                    usedImage.isFlipH(), usedImage.isFlipV(), false);
            // With fixed canvas dimensions the crop keeps its aspect ratio.
            if (usedImage.forcedDims) {
                cropDialog.lockAspect(true);
            }
            cropDialog.setCropListener(new ImageCropperDialog.OnCropEventListener() {
                @Override
                public void cropDone(RectF cropRegion, int rotation, boolean circular, boolean h, boolean v, int[] dims) {
                    usedImage.setFlipH(h);
                    usedImage.setFlipV(v);
                    usedImage.setCircular(circular);
                    // Only the crop region and rotation change; the image source stays the same.
                    usedImage.updateBitmapPortion(cropRegion, rotation, getApplicationContext());
                    updateBackground(true);
                }
            });
            cropDialog.show();
        } else if (action == 33 || action == 43) {
            expandOptionFor(action, type, selectedReferences);
        } else if (action == 58) {
            // A transparent colour background does not change size, so only a redraw is needed.
            usedImage.setAsColor(Color.TRANSPARENT);
            updateBackground();
        } else if (action == 31) {
            pickGalleryImage(GET_IMAGE_BG_GALLERY);
        } else if (action == 65) {
            // Opens the size dialog. Without fixed dimensions the start values scale the canvas so
            // its longer side equals appDefault.DIM_PRESET_DEFAULT: for 4x3 with that value at
            // 1000, currWidth is 1000 and currHeight is 750.
            int currWidth = usedImage.getActualWidth();
            int currHeight = usedImage.getActualHeight();
            if (!usedImage.forcedDims) {
                int width = usedImage.getWidth();
                int height = usedImage.getHeight();
                currWidth = (int) ((float) (appDefault.DIM_PRESET_DEFAULT * width) / Math.max(width, height));
                currHeight = (int) ((float) (appDefault.DIM_PRESET_DEFAULT * height) / Math.max(width, height));
            }

            // The second argument is true when a bitmap background exists; the chosen size may
            // become fixed, then the working area is rescaled.
            imageSizeDialog dialog = new imageSizeDialog(MainActivity.this, !(helperClass.getUsedBitmapBg() == null), currWidth, currHeight, new imageSizeDialog.imageSizeListener() {
                @Override
                public void onSizePicked(int width, int height, boolean forced) {
                    usedImage.setForcedDims(width, height, forced, getApplicationContext());
                    updateBackground(true);
                }
            });
            dialog.show();
        } else if (action == 32) {
            checkPermissionsAndDo(new Runnable() {
                @Override
                public void run() {
                    takeCameraImage();
                }
            });

        } else if (action == 2) {
            // Opens the quotes browser; quoteOpened counts the openings.
            startActivityForResult(new Intent(MainActivity.this, quotes_browser.class), BROWSE_QUOTES);
            quoteOpened();
        } else if (action == 21) {
            // Adds an empty-asset sticker 60dp square at the origin, then opens option panel 21,
            // where its image is picked.
            ImageSource initSrc = new ImageSource();
            initSrc.setAssetsPath("misc/empty", true);
            textContain.addNewShape(ShapeComponent.SHAPE_TYPE_STICKER, initSrc,
                    true, 0, 0, dpToPixels(60), dpToPixels(60));
            expandOptionFor(action, type, selectedReferences);
        } else if (action == 29) {
            pickGalleryImage(GET_IMPORT_SHAPE_GALLERY);
        } else if (action == -30 || action == -82 || action == -84 || action == -60) {
            expandOptionFor(action, type, selectedReferences);
        }

        // Shape actions apply only while a shape is selected, that is, while curr_id_shape is not
        // -1.
        if (textContain.curr_id_shape != -1) {
            // Code 22 opens a panel only for stickers; for gallery shapes it starts a new gallery
            // pick instead.
            if (action == 38 || action == 25 || action == 46 || action == 63
                    || action == 61 || action == 27 || action == 62 || action == 35
                    || action == 52 || action == 85 || action == 36 || action == 57
                    || action == 91 || action == 59 || action == 37 || action == -83
                    || (action == 22 && textContain.shapes.get(textContain.curr_id_shape).getShapeType() == ShapeComponent.SHAPE_TYPE_STICKER)
                    ) {
                expandOptionFor(action, type, selectedReferences);
            } else if (action == 51) {
                expandOptionFor(action, type, selectedReferences);
            } else if (action == 22 && textContain.shapes.get(textContain.curr_id_shape).getShapeType() == ShapeComponent.SHAPE_TYPE_GALLERY) {
                pickGalleryImage(GET_IMPORT_SHAPE_GALLERY_EDIT);
            } else if (action == -88 && textContain.shapes.get(textContain.curr_id_shape).getShapeType() == ShapeComponent.SHAPE_TYPE_BEZIER) {
                bezierPanel.prepareEdit(textContain.getCurrentShape());
                expandOptionFor(-82, type, selectedReferences);
            } else if (action == -90 && textContain.getCurrentShape().getShapeType() == ShapeComponent.SHAPE_TYPE_ARROW) {
                arrowPanel.prepareEdit(textContain.getCurrentShape());
                expandOptionFor(-84, type, selectedReferences);
            } else if (action == -89 && textContain.getCurrentShape().getShapeType() == ShapeComponent.SHAPE_TYPE_SHAPE) {
                shapesCreatorTool.prepareEdit(textContain.getCurrentShape());
                expandOptionFor(-60, type, selectedReferences);
            } else if (action == 67) {
                // 67 crops, 23 deletes, 24 copies, 28 and 45 move the shape to front or back, and
                // 81 opens the eraser dialog.
                showCropForCurrentShape();
            } else if (action == 23) {
                removeObject();
            } else if (action == 24) {
                textContain.copyCurrentShape();
            } else if (action == 28) {
                textContain.moveCurrShapeToFront();
            } else if (action == 45) {
                textContain.moveCurrShapeToBack();
            } else if (action == 81) {
                new EraseBitmapDialog(this, textContain.getCurrentShape().getBmpPathMasks(), textContain.getCurrentShape().getCurrBitmap(), new EraseBitmapDialog.EraseBitmapInterface() {
                    @Override
                    public void OnDoneErase(BmpPathMasks masks) {
                        // The shape may be deselected while the dialog is open, so it is checked
                        // again; the history snapshot is taken before the new masks replace the
                        // old ones.
                        if (textContain.getCurrentShape() != null) {
                            saveCurrShapeState(textContain.getCurrentShape());
                            textContain.getCurrentShape().setBmpPathMasks(masks);
                        }
                    }
                }).show();
            }
        }

        // Text actions apply only while a text is selected.
        if (textContain.curr_id != -1) {
            if (action == 3) {
                final String currText = textContain.texts.get(textContain.curr_id).returnText();
                // On done, any open option panel is closed first, then the old text is
                // snapshotted, then the new text is set, so one undo restores the old value.
                new textEditorDialog(this, currText, new textEditorDialog.onTextChangedListener() {
                    @Override
                    public void onTextDone(String value) {
                        doneEditing();
                        saveCurrTextState(textContain.getCurrentText());
                        textContain.editCurrentText(value);
                    }
                }).show();
            } else if (action == 0) {
                removeObject();
            } else if (action == 8) {
                // The dialog gets a copy of the font intervals, so changes reach the text only
                // through onOkButton.
                fontDialogFragment frag = new fontDialogFragment();
                String currText = textContain.texts.get(textContain.curr_id).returnText();
                frag.setInitParams(currText, textContain.texts.get(textContain.curr_id).getFonts().copy());
                frag.setInterface(new fontDialogFragment.fontDialogInterface() {
                    @Override
                    public void onOkButton(spansIntervals ints) {
                        // The selection may change while the dialog is open, so the id is checked
                        // again before the snapshot and the font change.
                        if (textContain.curr_id != -1) {
                            saveCurrTextState(textContain.getCurrentText());
                            textContain.texts.get(textContain.curr_id).setTextFont(ints);
                            fontApplied();
                        }
                    }
                });
                frag.show(getSupportFragmentManager(), "item_font_dialog");
            } else if (action == 14) {
                textContain.copyCurrentText();
            } else if (action == 26) {
                textContain.moveCurrTextToFront();
            } else if (action == 44) {
                textContain.moveCurrTextToBack();
            } else if (action == 5 || action == 6 || action == 4 || action == 49
                    || action == 50 || action == 7 || action == 9 || action == 10
                    || action == 20 || action == 11 || action == 12 || action == 13
                    || action == 47 || action == 92 || action == 48 || action == 64
                    || action == 15 || action == -16 || action == 17 || action == 18
                    || action == 19 || action == 86 || action == 36 || action == 37
            ) {
                expandOptionFor(action, type, selectedReferences);
            } else if (action == 78) {
                if (quickShapeMenu != null) {
                    int[] offset = getMenuOffsetForLocation(textStylesMenu, getTextStylesButtonRegion());
                    textStylesMenu.showAtLocation(workingArea, Gravity.NO_GRAVITY, offset[0], offset[1]);
                }
            } else if (action == 80) {
                saveCurrentTextAsStyle();
            } else if (action == 79) {
                new stylesBrowser(MainActivity.this, new stylesBrowser.stylePickEvent() {
                    @Override
                    public void loadStyle(String path, boolean internal) {
                        applyStyle(path, internal);
                    }

                    @Override
                    public void removeStyle(String path) {
                        removePreset(path);
                    }
                }).show();
            }
        }
        // Tool modes hide the top bar controls; doneEditing shows them again.
        if (action < 0) {
            toggleNonModalControls(false);
        }
    }

    /**
     * Starts the camera app with a FileProvider uri for the target file; the result is read from
     * mCurrentPhotoFile in activityResultLogic.
     */
    private void takeCameraImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, which ends in the error message below.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content uri, because a plain file path cannot be shared
                // with another app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.app.quotes.asemob.eng.fileprovider",
                        photoFile);
                takePictureIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Up to LOLLIPOP the uri is also set as ClipData with read and write grant flags,
                // so the camera app receives permission to write the output file.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                msg(getString(R.string.error_get_image));
            }
        } else {
            msg(getString(R.string.error_get_camera));
        }
    }

    /**
     * Prompts for a project name, offering existing project folders as suggestions; choosing one
     * of them leads to the overwrite confirmation in saveCurrentAsPreset.
     */
    private void promptSaveProject() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View v_ = getLayoutInflater().inflate(R.layout.preset_name_prompt, null);
        final AutoCompleteTextView name_Field = (AutoCompleteTextView) v_.findViewById(R.id.nameField);
        // Lists every entry of the projects folder except .nomedia; returns null when the folder
        // is absent, in which case no suggestions are shown.
        String[] projects_available = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project/").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.equals(".nomedia");
            }
        });
        if (projects_available != null && projects_available.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, projects_available);
            name_Field.setAdapter(adapter);
        }

        builder.setView(v_);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String chosenName = name_Field.getText().toString();
                // An empty name and "autosave" are rejected.
                if (chosenName.isEmpty() || chosenName.equals("autosave")) {
                    Toast.makeText(MainActivity.this, getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                saveCurrentAsPreset(chosenName);
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.show();
    }

    /**
     * Saves the selected text as a style folder named by epoch seconds under textstyles, with
     * data.project, a thumb image, and copies of referenced files. The file work runs on a
     * background thread while a progress dialog shows.
     */
    void saveCurrentTextAsStyle() {
        final TextComponent text = textContain.getCurrentText();
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.confirm_operation);
        builder.setMessage(R.string.save_text_style);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each save gets a new folder, so styles saved in different seconds never collide.
                String timestamp = Long.toString(System.currentTimeMillis() / 1000);
                final File whereToSavePresetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/textstyles/" + timestamp);
                final File whereToSaveDataFile = new File(whereToSavePresetDir, "data.project");
                whereToSaveDataFile.delete();
                final Bundle bundleSave = text.saveToBundle();

                final ProgressDialog pr = new ProgressDialog(MainActivity.this);
                pr.setMessage(getString(R.string.pending_saving));
                pr.show();
                AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                    @Override
                    public void doOnBackground() {
                        boolean done = false;
                        try {
                            // With persist, every local file the style refers to is copied into
                            // this folder's res subfolder and its path in the bundle is rewritten
                            // to the copy.
                            doOpOnBundleRes(bundleSave, whereToSavePresetDir.getAbsolutePath(), ResOp.persist);
                            whereToSavePresetDir.mkdirs();
                            commonFuncs.putNoMediaHere(new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/textstyles"));
                            JSONObject objmain = BundleJSONConverter.convertToJSON(bundleSave);
                            if (objmain != null) {
                                FileWriter fw = new FileWriter(whereToSaveDataFile);
                                BufferedWriter bw = new BufferedWriter(fw);
                                bw.write(objmain.toString());
                                bw.close();
                            }
                            done = true;

                        } catch (Exception ignore) {
                        }
                        // The thumbnail is rendered on the main thread at 25dp, posted from the
                        // background job.
                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                            @Override
                            public void doInUIThread() {
                                try {
                                    FileOutputStream out = new FileOutputStream(new File(whereToSavePresetDir, "thumb"));
                                    TextComponent.renderPreview(text.saveToBundle(), MainActivity.this, commonFuncs.dpToPxInt(25)).compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // A failed save removes the whole style folder.
                        if (!done) {
                            deleteDir(whereToSavePresetDir);
                        }
                        final boolean finalDone = done;
                        // Result toast and progress dismissal run on the main thread; exceptions
                        // from the dismiss are ignored.
                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                            @Override
                            public void doInUIThread() {
                                if (getApplicationContext() != null) {
                                    if (!finalDone) {
                                        msg(R.string.error_saving);
                                    } else {
                                        msg(R.string.info_saving_done);
                                    }
                                    if (pr != null && pr.isShowing()) {
                                        try {
                                            pr.dismiss();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Returns null when the tools fragment is absent; getMenuOffsetForLocation then uses an empty
     * rect at the screen origin.
     */
    Rect getTextStylesButtonRegion() {
        ControlsHolder holder = (ControlsHolder) getSupportFragmentManager().findFragmentByTag("fragment_tools");
        if (holder != null) {
            return holder.getTextStylesButtonRegion();
        }
        return null;
    }

    /**
     * Closes whatever option panel or tool is open and returns to the tools fragment. It also runs
     * on every selection change, so selecting another object ends the current edit.
     */
    public void doneEditing() {
        // Listeners the open panel attached to the selected object are removed so they no longer
        // react to its changes.
        if (textContain.getSelectedComponent() != null) {
            textContain.getSelectedComponent().clearListeners();
        }
        // recycle editing options fragments
        bezierPanel.setVisibility(View.GONE);
        // Every tool overlay is hidden and cleared, whichever one was active.
        bezierPanel.clearMe();
        arrowPanel.setVisibility(View.GONE);
        arrowPanel.clearMe();


        drawingPanel.setVisibility(View.GONE);
        drawingPanel.clearMe();
        shapesCreatorTool.setVisibility(View.GONE);
        shapesCreatorTool.clearMe();
        perspectiveTool.disable();
        colorPickerTool.disable();
        // Popping undoes expandOptionFor's hide-tools-and-add-panel transaction; the show and
        // remove below cover the case where nothing was popped.
        FragmentManager FM = getSupportFragmentManager();
        FragmentTransaction FT = FM.beginTransaction();
        try {
            // popBackStackImmediate throws if state is already saved; the error is printed and the
            // explicit transaction below still runs.
            FM.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tools fragment is shown again and any leftover option panel removed in one commit.
        ControlsHolder tools = (ControlsHolder) FM.findFragmentByTag("fragment_tools");
        if (tools != null) {
            FT.show(tools);
        }
        optionExpand panel = (optionExpand) FM.findFragmentByTag("option_expand");
        if (panel != null) {
            FT.remove(panel);
        }
        try {
            FT.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Panels tracked in mFragments that are still alive are removed as well.
        recycleFragments();

        // The layers panel slides back only if it was minimized for this action.
        if (minimizedLayersForAction) {
            maximizeLayers();
        }
        if (hiddenNonModal) {
            toggleNonModalControls(true);
        }
    }


    void showInterstitial() {
    }

    boolean openedQuotes = false;

    /**
     * Flips openedQuotes on each call and calls showInterstitial only when it was already true,
     * that is, on every second opening: first call none, second call yes, third none.
     */
    void quoteOpened() {
        if (openedQuotes) {
            showInterstitial();
        }
        openedQuotes = !openedQuotes;
    }


    /**
     * Opens the option panel for one action code in place of the tools fragment. Any open panel is
     * closed first through doneEditing, so at most one "option_expand" exists, and the transaction
     * goes on the back stack so Back or a pop restores the tools.
     */
    private void expandOptionFor(int action, History.ComponentType componentType, ArrayList<String> selectedReferences) {
        FragmentManager FM = getSupportFragmentManager();
        // Runs pending commits first so findFragmentByTag sees panels added by earlier
        // transactions.
        FM.executePendingTransactions();
        FragmentTransaction FT = FM.beginTransaction();
        FT.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.popenter, R.anim.popexit);
        optionExpand panel = ((optionExpand) FM.findFragmentByTag("option_expand"));
        // doneEditing commits its own transactions before FT is committed.
        if (panel != null) {
            doneEditing();
        }
        ControlsHolder tools = ((ControlsHolder) FM.findFragmentByTag("fragment_tools"));
        if (tools != null) {
            // The tools fragment is hidden, not removed, so the pop in doneEditing can show it
            // again.
            FT.hide(tools);
        }
        // The panel is also tracked weakly, so recycleFragments can remove it if it outlives the
        // back stack entry.
        optionExpand fragment_add = optionExpand.newInstance(action, componentType, selectedReferences);
        mFragments.add(new WeakReference<Fragment>(fragment_add));


        FT.add(R.id.toolsPanel, fragment_add, "option_expand");
        // The back stack entry is what makes isOptionExpandOpen and onBackPressed see the panel.
        FT.addToBackStack(null);
        try {
            FT.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layers panel slides mostly off-screen while a panel is open.
        minimizeLayers();
    }

    /**
     * Every started intent, choosers included, carries its request code as the "requestCode" extra
     * before being started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    void doPickGalleryImage(int request) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), request);
    }

    /**
     * Gallery picks need storage permission first.
     */
    void pickGalleryImage(final int request) {
        checkPermissionsAndDo(new Runnable() {
            @Override
            public void run() {
                doPickGalleryImage(request);
            }
        });
    }

    /**
     * Quotes are matched by resultCode, images by requestCode. Every picked image is first copied
     * to the cache with saveUriToFile, then cropped or sized, and each change to an existing
     * object is snapshotted into History before it is made.
     */
    void activityResultLogic(final int requestCode, int resultCode, final Intent data) {

        // a quote was picked in the quotes browser
        if (resultCode == BROWSE_QUOTES) {
            // Fills the selected text with the quote, caps its width at 75% of the container,
            // centres its alignment, then centres it after layout. With an 800px container the cap
            // is 600, and a 400px wide text gets x = 400 - 200 = 200.
            final Runnable addQuotes_ = new Runnable() {
                @Override
                public void run() {
                    if (textContain.curr_id != -1) {
                        final TextComponent newText = textContain.texts.get(textContain.curr_id);
                        saveCurrTextState(newText);
                        newText.setText(data.getExtras().getString("quoteExported"), false);
                        // The cap is in pixels of the displayed container.
                        newText.setMax((int) (helperClass.getContainerWidth() * 0.75f));
                        newText.setTextAlign(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                        // Posted because textWidth and textHeight are known only after the text
                        // has been laid out again.
                        newText.post(new Runnable() {
                            @Override
                            public void run() {
                                newText.setX(helperClass.getContainerWidth() / 2f - newText.textWidth / 2f);
                                newText.setY(helperClass.getContainerHeight() / 2f - newText.textHeight / 2f);
                            }
                        });
                    }
                }
            };
            // With a text selected the user chooses between reusing it and adding a new one; with
            // none selected a new text is always added.
            if (textContain.curr_id != -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.add_quote_title));
                builder.setMessage(getString(R.string.question_use_text));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // add text to current object
                        addQuotes_.run();
                    }
                });
                builder.setNegativeButton(getString(R.string.create_new), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Code 1 adds a new text, which addQuotes_ then fills through curr_id.
                        doActionFor(1);
                        addQuotes_.run();
                    }
                });
                builder.show();
            } else {
                doActionFor(1);
                addQuotes_.run();
            }
        }

        // Texture picks for text and shape share the cropper; forText picks which object receives
        // the result.
        final boolean forText = requestCode == GET_IMAGE_TEXT_TEXTURE_GALLERY;
        if (requestCode == GET_IMAGE_TEXT_TEXTURE_GALLERY || requestCode == GET_IMAGE_SHAPE_TEXTURE_GALLERY) {
            String uriRes = saveUriToFile(data.getData());
            // The cropper starts from region 0,0,100,100 with no rotation, and circular crops are
            // turned off for textures.
            ImageCropperDialog cropper = new ImageCropperDialog(MainActivity.this, new ImageSource(uriRes), new RectF(0, 0, 100, 100), 0, false, true, false, false, false);
            cropper.setCircularSupported(false);
            cropper.setCropListener(new ImageCropperDialog.OnCropEventListener() {
                @Override
                public void cropDone(RectF cropRegion, int rotation, boolean circular, boolean flipHor, boolean flipVer, int[] wantedDims) {
                    if (forText) {
                        if (textContain.curr_id != -1) {
                            saveCurrTextState(textContain.getCurrentText());
                            textContain.texts.get(textContain.curr_id).setNewTextureSrc(new ImageSource(uriRes), rotation, cropRegion, flipHor, flipVer);
                            // After the texture is set, the text or shape texture panel (49 or 85)
                            // is opened again.
                            doActionFor(49);
                        }
                    } else {
                        if (textContain.curr_id_shape != -1) {
                            saveCurrShapeState(textContain.getCurrentShape());
                            textContain.shapes.get(textContain.curr_id_shape).setNewTextureSrc(new ImageSource(uriRes), rotation, cropRegion, flipHor, flipVer);
                            doActionFor(85);
                        }
                    }
                }
            });
            cropper.show();
        }
        // Adds the picked image as a gallery shape scaled to fit 75% of the container's longer
        // side, keeping its aspect: container 800x600 gives 600, an image 1200x400 gives ratio
        // min(0.5, 1.5) = 0.5, so 600x200.
        if (requestCode == GET_IMPORT_SHAPE_GALLERY) {
            String uriRes = saveUriToFile(data.getData());
            ImageSource src_ = new ImageSource();
            src_.setLocalFilePath(uriRes);
            try {
                int[] dims_ = commonFuncs.getDimensionsFromPath(uriRes);
                // Errors while reading dimensions or adding are swallowed, and no shape is added.
                int maxWidthHeight = (int) (Math.max(helperClass.getContainerWidth(),
                        helperClass.getContainerHeight()) * 0.75f);
                float ratio = Math.min(((float) (maxWidthHeight) / dims_[0]), ((float) (maxWidthHeight) / dims_[1]));
                textContain.addNewShape(ShapeComponent.SHAPE_TYPE_GALLERY, src_, true, 0, 0,
                        (int) (dims_[0] * ratio), (int) (dims_[1] * ratio));
                showCropForCurrentShape();
            } catch (Exception ignore) {
            }
        } else if (requestCode == GET_IMPORT_SHAPE_GALLERY_EDIT) {
            // Replaces the selected gallery shape's image, sized by the same 75% rule; the old
            // state is snapshotted first.
            String uriRes = saveUriToFile(data.getData());
            final ImageSource src_ = new ImageSource();
            src_.setLocalFilePath(saveUriToFile(data.getData()));
            try {
                int[] dims_ = commonFuncs.getDimensionsFromPath(uriRes);
                int maxWidthHeight = (int) (Math.max(helperClass.getContainerWidth(), helperClass.getContainerHeight()) * 0.75f);
                float ratio = Math.min(((float) (maxWidthHeight) / dims_[0]), ((float) (maxWidthHeight) / dims_[1]));
                saveCurrShapeState(textContain.getCurrentShape());
                textContain.editCurrShape(ShapeComponent.SHAPE_TYPE_GALLERY, src_, true, (int) (dims_[0] * ratio), (int) (dims_[1] * ratio));
                showCropForCurrentShape();
            } catch (Exception ignore) {
            }
        } else if (requestCode == GET_IMAGE_BG_GALLERY) {
            // The background is set only when the crop is confirmed; cancelling the cropper leaves
            // it unchanged.
            final String selectedBGImagePath = saveUriToFile(data.getData());
            ImageSource initSrc_ = new ImageSource();
            initSrc_.setLocalFilePath(selectedBGImagePath);
            ImageCropperDialog cropperDialog = new ImageCropperDialog(MainActivity.this,
                    initSrc_, null, 0, false, false, false, false, true);
            if (usedImage.forcedDims) {
                cropperDialog.setAspectAndLock(usedImage.getWidth(), usedImage.getHeight());
            }

            cropperDialog.setCropListener(new ImageCropperDialog.OnCropEventListener() {
                @Override
                public void cropDone(RectF cropRegion, int rotation, boolean circular_, boolean hor, boolean ver, int[] dims) {
                    usedImage.setCircular(circular_);
                    usedImage.setFlipH(hor);
                    usedImage.setFlipV(ver);
                    usedImage.setAsBitmap(getApplicationContext(), selectedBGImagePath, cropRegion, rotation);
                    if (dims != null) {
                        usedImage.setForcedDims(dims[0], dims[1], true, getApplicationContext());
                    }
                    updateBackground(true);
                }
            });
            cropperDialog.show();
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // The capture result may carry no data, so the image is read from the file passed as
            // EXTRA_OUTPUT.
            String selectedBGImagePath = mCurrentPhotoFile.getPath();
            ImageSource initSrc_ = new ImageSource();
            initSrc_.setLocalFilePath(selectedBGImagePath);
            ImageCropperDialog cropperDialog = new ImageCropperDialog(MainActivity.this,
                    initSrc_, null, 0, false, false, false, false, true);

            if (usedImage.forcedDims) {
                cropperDialog.setAspectAndLock(usedImage.getWidth(), usedImage.getHeight());
            }
            cropperDialog.setCropListener(new ImageCropperDialog.OnCropEventListener() {
                @Override
                public void cropDone(RectF cropRegion, int rotation, boolean circular_, boolean hor, boolean ver, int[] dims) {
                    usedImage.setCircular(circular_);
                    usedImage.setFlipH(hor);
                    usedImage.setFlipV(ver);
                    usedImage.setAsBitmap(getApplicationContext(), selectedBGImagePath, cropRegion, rotation);
                    if (dims != null) {
                        usedImage.setForcedDims(dims[0], dims[1], true, getApplicationContext());
                    }
                    updateBackground(true);
                }
            });
            cropperDialog.show();
        }
    }

    /**
     * Opens the cropper for the selected shape's image with its current crop settings; does
     * nothing when no shape is selected.
     */
    private void showCropForCurrentShape() {
        if (textContain.curr_id_shape != -1) {
            // The shape index is captured when the dialog opens, and the shape is looked up again
            // at that index when the crop is done.
            final int selectedShapeId = textContain.curr_id_shape;
            final ShapeComponent component = textContain.shapes.get(selectedShapeId);
            ImageCropperDialog cropDialog = new ImageCropperDialog(MainActivity.this, component.getImageSource(),
                    component.getBitmapPortion(true), component.getBitmapInRotation(), component.isBitmapCircularCrop(), true,
                    component.isFlipHor(), component.isFlipVer(), false);

            cropDialog.setCropListener(new ImageCropperDialog.OnCropEventListener() {
                @Override
                public void cropDone(RectF cropRegion, int rotation, boolean circular, boolean h, boolean v, int[] dims) {
                    ShapeComponent selectedShape = textContain.shapes.get(selectedShapeId);
                    if (selectedShape != null) {
                        // An unchanged crop adds no undo step and does no work.
                        if (!selectedShape.compareCrop(cropRegion, rotation, circular, h, v)) {
                            // update bmp
                            saveCurrShapeState(selectedShape);
                            selectedShape.setCrop(cropRegion, rotation, circular, h, v);
                        }
                    }
                }
            });
            cropDialog.show();
        }
    }

    /**
     * Records the shape's current state as one undo step keyed by its reference; callers run it
     * before changing the shape, and null is ignored.
     */
    public void saveCurrShapeState(ShapeComponent shape) {
        if (shape != null) {
            history.addAction(shape.saveToBundle(), HistoryType.shape_action, shape.reference);
        }
    }

    void saveCurrTextState(TextComponent text) {
        if (text != null) {
            history.addAction(text.saveToBundle(), HistoryType.text_action, text.reference);
        }
    }

    /**
     * Snapshots all background and effect settings; the empty reference marks a background step.
     */
    public void saveCurrBgState() {
        Bundle currState = new Bundle();
        putUiStateInBundle(currState);
        history.addAction(currState, HistoryType.bg_action, "");
    }


    /**
     * Snapshots every selected object inside one group, so a single undo restores them all;
     * references that resolve to neither a text nor a shape are skipped.
     */
    public void saveStatesForReferences(ArrayList<String> selectedReferences) {
        history.startGrouping();
        for (String srcRef : selectedReferences) {
            View object = textContain.getObjectByRef(srcRef);
            if (object instanceof TextComponent) {
                history.addAction(((TextComponent) object).saveToBundle(), HistoryType.text_action, ((TextComponent) object).reference);
            } else if (object instanceof ShapeComponent) {
                history.addAction(((ShapeComponent) object).saveToBundle(), HistoryType.shape_action, ((ShapeComponent) object).reference);
            }
        }
        history.endGrouping();

    }

    /**
     * A camera capture can return no data because the image goes to the EXTRA_OUTPUT file. It is
     * therefore the only request let through with null data, and only while mCurrentPhotoFile is
     * known. A picked picture that can't be read (ImageCropperDialog refuses it) ends in the
     * error toast of a shared one, with nothing changed.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null && !(mCurrentPhotoFile != null && requestCode == REQUEST_IMAGE_CAPTURE)) {
            return;
        }
        textContain.post(new Runnable() {
            @Override
            public void run() {
                try {
                    activityResultLogic(requestCode, resultCode, data);
                } catch (IllegalArgumentException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_load_image), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * Copies the content behind the uri into a new cache file and returns its path. It returns
     * null when no stream opens, when copying fails or when closing fails; res stays null
     * throughout.
     */
    String saveUriToFile(Uri uri) {
        Context ctx = this.getApplicationContext();
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        String res = null;

        // Each call creates a new cache file, so two calls for the same uri give two copies.
        File cache = commonFuncs.getCacheFile(commonFuncs.generateName("imported"));
        try {
            is = ctx.getContentResolver().openInputStream(uri);
            if (is != null) {
                bis = new BufferedInputStream(is);
            }

            bos = new BufferedOutputStream(new FileOutputStream(cache, false));
            byte[] buf = new byte[1024];
            if (bis != null) {
                int len;
                // Copies in 1024-byte chunks until read returns -1.
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } else {
                // nothing could be read
                cache = null;
            }
        } catch (Exception ignore) {
            cache = null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                cache = null;
            }
        }

        // The path is returned only when cache survived every step.
        return cache != null ? cache.getPath() : res;
    }


    /**
     * Dispatches grid panel buttons by view id; the settings and snap buttons flip the grid's
     * current selection and snap state.
     */
    public void gridOptionsClick(View view) {
        switch (view.getId()) {
            case R.id.grid_add_h:
                gridPanel.addHorizontal();
                break;
            case R.id.grid_add_v:
                gridPanel.addVertical();
                break;
            case R.id.grid_pos:
                askPositionGrid();
                break;
            case R.id.grid_rem:
                gridPanel.remMarker();
                break;
            case R.id.grid_reset:
                askResetGrid();
                break;
            case R.id.grid_settings:
                gridPanel.toggleSelection(!gridPanel.selectionEnabled);
                break;
            case R.id.grid_snap:
                gridPanel.setSnap(!gridPanel.snapEnabled);
                break;

        }

    }

    /**
     * Passes the two text fields' raw strings to the grid, which parses them.
     */
    private void askResetGrid() {
        final LinearLayout layout = ((LinearLayout) LayoutInflater.from(getApplicationContext()).inflate
                (R.layout.grid_reset, null));
        new AlertDialog.Builder(this).setView(layout).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String hor_ = ((EditText) layout.findViewById(R.id.guide_new_h)).getText().toString();
                String ver_ = ((EditText) layout.findViewById(R.id.guide_new_v)).getText().toString();
                // Both strings may be empty; the grid decides what to do with them.
                gridPanel.startNewFromDialog(hor_, ver_);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Edits the selected grid marker's position, a fraction from 0 to 1 shown as a 0 to 100
     * percent slider; 0.257 shows as 25 and OK stores 25 / 100f = 0.25.
     */
    private void askPositionGrid() {
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setBackgroundResource(R.drawable.rounded_gray_bg);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.START);
        LinearLayout.LayoutParams def = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        def.topMargin = def.bottomMargin = dpToPixels(5);
        def.leftMargin = def.rightMargin = dpToPixels(16);

        // The int cast truncates, so confirming without moving the slider can shift the marker
        // down by up to one percent.
        final int value = (int) (100 * gridPanel.getCurrentMarkerPosition());
        final option_label label = new option_label(getApplicationContext(), getString(R.string.controls_position),
                true, value, option_label.VALUE_PERCENT);
        final slider_ui slider = new slider_ui(getApplicationContext(), 0, 100, value);
        label.setPadding(0, dpToPixels(10), 0, 0);
        linearLayout.addView(label, def);
        linearLayout.addView(slider, def);
        slider.setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                label.setValue(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
        new AlertDialog.Builder(this).setView(linearLayout).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gridPanel.setCurrentMarkerPosition(slider.getBarValue() / 100f);
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The grid panel calls these three methods so its buttons show the current selection, snap and
     * visibility state.
     */
    @Override
    public void gridSelectionToggled(boolean enabled) {
        findViewById(R.id.grid_setting_holder).setVisibility(enabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.grid_settings).setSelected(enabled);
    }

    @Override
    public void gridSnapToggled(boolean enabled) {
        findViewById(R.id.grid_snap).setSelected(enabled);
    }

    @Override
    public void gridToggled(boolean visible) {
        findViewById(R.id.action_grid).setSelected(visible);
        findViewById(R.id.grid_float_panel).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Formats epoch milliseconds as a medium date and time in the default locale.
     */
    private String getDate(long timeStamp) {
        Date date = new Date(timeStamp);
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Lists valid autosaves newest first, labelled by date and time; picking one asks for
     * confirmation, then loads it without the unsaved-changes check.
     */
    void openAutoSaveDialog() {
        final String autoSaveDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/autosave";
        String[] presets = new File(autoSaveDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return dir.isDirectory() && new File(autoSaveDir + File.separator + name, "valid").exists();
            }
        });
        if (presets == null || presets.length == 0) {
            msg(getString(R.string.no_autosave));
            return;
        }

        // sort them reverse
        Arrays.sort(presets, Collections.reverseOrder());
        // now show the dialog
        String[] names = new String[presets.length];
        for (int i = 0; i < presets.length; i++) {
            // Folder names are epoch seconds, multiplied by 1000 for the millisecond Date.
            names[i] = getDate(Long.parseLong(presets[i]) * 1000);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.available_autosaves);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(R.string.confirm_operation);
                builder.setMessage(R.string.confirm_recover);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // item indexes the sorted array, so the label shown and the folder loaded
                        // refer to the same save.
                        loadPresetFromFile(autoSaveDir + File.separator + presets[item], false);
                    }
                });
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Deletes every file in the app's private files folder; onCreate and saveState rely on it to
     * remove old state files, so no other data kept there survives these calls.
     */
    public void deleteAppFiles() {
        Log.d("PixelLabState", "deleteAppFiles");
        String[] fileList = fileList();
        for (String f : fileList) {
            deleteFile(f);
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * rest; a plain file skips the loop and is deleted directly, and null or a missing path
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir != null && dir.delete();
    }

    /**
     * Redraws the background and sets the preview area to #212121 or #fafafa depending on whether
     * the background's contrast colour is dark.
     */
    public void updateBackground() {
        bg_layout.invalidate();
        // The surrounding area is painted dark or light from the background's contrast colour.
        previewContainer.setBackgroundColor(Color.parseColor(bg_layout.contrastColorIsDark() ? "#212121" : "#fafafa"));
    }

    /**
     * Switches background and objects into or out of export rendering at the given scale, then
     * asks for a garbage collection to free memory used in the switch.
     */
    public void setRenderMode(boolean set, float ratio) {
        bg_layout.setRenderMode(set, ratio);
        textContain.setRenderMode(set, ratio);
        cleanMemory();
    }

    /**
     * Runtime.gc and System.gc each ask the JVM for a collection; neither forces one.
     */
    public void cleanMemory() {
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * With resized true the working area is rescaled to the background's aspect ratio and objects
     * are told to follow through willResize.
     */
    public void updateBackground(boolean resized) {
        if (resized) {
            textContain.willResize = true;
            // Passing null rescales without reloading background or objects, and it also sets
            // currentProjectDir to null.
            setScreenContent(null);
        }
        updateBackground();

    }

    /**
     * Rebuilds background and effects from a state bundle; each missing key falls back to a
     * default, and a null bundle leaves everything unchanged.
     */
    public void recreatePreviewBg(Bundle content) {
        if (content != null) {
            int type = content.getInt("bgType", CurrImage.TYPE_COLOR);
            int width = content.getInt("bgWidth", 1);
            int height = content.getInt("bgHeight", 1);
            int solidColor = content.getInt("bgColor", Color.WHITE);
            GradientMaker.GradientFill gradient = null;
            String newGrad = content.getString("bgGradientV2");
            // Bundles without bgGradientV2 use the older type, start and end gradient keys.
            if (newGrad == null) {
                gradient = new GradientMaker.GradientFill(content.getInt("bgGradientType", 1), content.getInt("bgGradientStart", Color.LTGRAY), content.getInt("bgGradientEnd", Color.DKGRAY));
            } else {
                gradient = new GradientMaker.GradientFill(newGrad);
            }
            int rotation = content.getInt("bgRotation", 0);
            // Without the bgPhotoV2 flag only a file path and basic settings exist; with it the
            // source, crop, flips, actual size and fixed-size flag are restored.
            if (!content.getBoolean("bgPhotoV2")) {
                usedImage.setOptions(content.getString("bgPhotoPath"), solidColor, gradient, type, width, height, rotation);
            } else {
                ImageSource imageSource = new ImageSource(content.getBundle("bgPhotoSrc"));
                CropInfo crop = new CropInfo(content.getBundle("bgPhotoCrop"));
                boolean forcedDim = content.getBoolean("bgPhotoForcedDim");
                int actualWidth = content.getInt("bgActualWidth");
                int actualHeight = content.getInt("bgActualHeight");
                usedImage.setOptions(imageSource, solidColor, gradient, type, width, height, actualWidth, actualHeight, forcedDim, rotation, crop.getPortion(), crop.isCircular(), crop.isFlipH(), crop.isFlipV());
            }
            vignetteEffect.setVignetteColor(content.getInt("effectVignetteColor", Color.BLACK));
            vignetteEffect.setVignetteAlpha(content.getInt("effectVignetteAlpha", 170));
            noiseEffect.setNumberToRepeat(content.getInt("effectNoiseVal2", 7));
            noiseEffect.setEffectAlpha(content.getInt("effectNoiseAlpha", 50));
            stripesEffect.setEffectAlpha(content.getInt("effectStripesAlpha", 90));
            stripesEffect.setNumberToRepeat(content.getInt("effectStripesVal2", 10));
            boolean vignette = content.getBoolean("effectVignetteEnabled", false);
            boolean noise = content.getBoolean("effectNoiseEnabled", false);
            boolean stripes = content.getBoolean("effectStripesEnabled", false);
            vignetteEffect.setVisibility(vignette ? View.VISIBLE : View.GONE);
            noiseEffect.setVisibility(noise ? View.VISIBLE : View.GONE);
            stripesEffect.setVisibility(stripes ? View.VISIBLE : View.GONE);
            int bright_ = content.getInt("effectBrightnessVal", 0);
            int contrast_ = content.getInt("effectContrastVal", 0);
            int hue_ = content.getInt("effectHueVal", 0);
            int sat_ = content.getInt("effectSaturationVal", 0);
            // Effect values are set without a redraw; callers call updateBackground afterwards.
            bg_layout.setEffectsNoUpdate(bright_, contrast_, sat_, hue_);
        }
    }


    /**
     * Loads background and effects, scales the working area to fit previewPanel with the
     * background's aspect ratio, then rebuilds objects after that layout pass. A null bundle keeps
     * the objects and only rescales.
     */
    public void setScreenContent(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            currentProjectDir = null;
        } else {
            currentProjectDir = savedInstanceState.getString("projectDir");
        }

        // Runs before the size calculation, because the size comes from the background just
        // loaded.
        recreatePreviewBg(savedInstanceState);

        // properly scale and adjust
        float height = (previewPanel != null) ? previewPanel.getHeight() : 1f;
        float width = (previewPanel != null) ? previewPanel.getWidth() : 1f;
        // Fit inside the preview area: 1000x800 with a 1080x1920 background gives ratio min(0.926,
        // 0.417) = 0.417, so 450x800.
        float ratio = Math.min(width / usedImage.getWidth(), height / usedImage.getHeight());
        float calcHeight = (usedImage.getHeight() * ratio);
        float calcWidth = (usedImage.getWidth() * ratio);
        // Both layout params and the display fields get the truncated size in pixels.
        int realHeight = workingArea.getLayoutParams().height = (int) calcHeight;
        int realWidth = workingArea.getLayoutParams().width = (int) calcWidth;
        displayHeight = realHeight;
        displayWidth = realWidth;
        workingArea.requestLayout();


        // Posted so objects are rebuilt after the new working area size has been laid out.
        workingArea.post(new Runnable() {
            @Override
            public void run() {
                if (savedInstanceState != null) {
                    recreatePreview(savedInstanceState);
                }
            }
        });

    }

    int displayWidth = 0;
    int displayHeight = 0;

    /**
     * Converts dp to pixels with the screen density and truncates: at density 2, 60dp gives 120px.
     */
    int dpToPixels(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds objects from the bundle, then restores the selection and the quick action bar
     * state.
     */
    public void recreatePreview(Bundle source) {
        textContain.recreateObjects(source.getBundle("objectsBundle"), source.getStringArrayList("objectsIds"));
        String objectsSelectedReference = source.getString("objectsSelectedReference");
        // A reference of "0" means nothing was selected.
        if (objectsSelectedReference != null) {
            if (!objectsSelectedReference.equals("0")) {
                textContain.selectByReference(objectsSelectedReference);
            } else {
                textContain.selectShapeId(-1);
                textContain.selectTextId(-1);
            }
        } else {
            // old system
            int shapesSelectedId = source.getInt("shapesSelectedId");
            int textsSelectedId = source.getInt("textsSelectedId");
            // Older bundles store integer ids instead, where both ids at 0 means nothing was
            // selected.
            if (!(shapesSelectedId == 0 && textsSelectedId == 0)) {
                textContain.selectShapeId(shapesSelectedId);
                textContain.selectTextId(textsSelectedId);
            } else {
                textContain.selectShapeId(-1);
                textContain.selectTextId(-1);
            }
        }
        // The quick bar shows edit and delete when either a text or a shape is selected.
        toggleQuickActions((textContain.curr_id != -1 || textContain.curr_id_shape != -1));
    }

    public void msg(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void msg(int messageId) {
        Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Slides the layers panel left until only the handle shows, at half alpha: width 300 with a
     * 40px handle gives x = -260. Only a visible panel moves and sets the flag.
     */
    void minimizeLayers() {
        if (layersLayout.getVisibility() == View.VISIBLE) {
            // setListener(null) clears the end listener hideLayers may have left on the animator,
            // so this slide does not hide the panel.
            layersLayout.animate().x(-layersLayoutWidth + layersHandle.getWidth()).setDuration(200).alpha(0.5f).setListener(null).start();
            minimizedLayersForAction = true;
        }
    }

    /**
     * Clears the flag in every case, but moves the panel only when it is visible.
     */
    void maximizeLayers() {
        minimizedLayersForAction = false;
        if (layersLayout.getVisibility() == View.VISIBLE) {
            layersLayout.animate().x(0).alpha(1f).setDuration(200).setListener(null).start();
        }
    }

    /**
     * Slides the panel fully off-screen and fades it out; only when the animation ends is it made
     * invisible and disabled.
     */
    void hideLayers() {
        layersLayout.animate().x(-layersLayoutWidth).setDuration(200).alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layersLayout.setVisibility(View.INVISIBLE);
                layersHolder.disable();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Each call leaves selection mode's delete, edit and merge buttons hidden. Enabling places the
     * panel off-screen at alpha 0, shows it and animates it in through maximizeLayers.
     */
    void enableLayers(boolean enabled) {
        findViewById(R.id.action_layers).setSelected(enabled);
        findViewById(R.id.layers_layout_delete).setVisibility(View.GONE);
        findViewById(R.id.layers_layout_edit).setVisibility(View.GONE);
        findViewById(R.id.layers_layout_merge).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.layers_layout_selection)).setImageResource(R.drawable.layers_select_start);
        if (enabled) {
            // Starting fully off-screen makes maximizeLayers slide the panel in from the left.
            layersLayout.setX(-layersLayoutWidth);
            layersLayout.setAlpha(0);
            layersLayout.setVisibility(View.VISIBLE);
            layersHolder.enable();
            maximizeLayers();
        } else {
            hideLayers();
        }
    }

    /**
     * Visibility decides the direction: any state other than VISIBLE opens the panel.
     */
    void toggleLayers() {
        if (layersLayout.getVisibility() != View.VISIBLE) {
            enableLayers(true);
        } else {
            enableLayers(false);
        }
    }

    /**
     * Reads the credits asset as HTML and shows it in the about dialog only when it is non-empty;
     * a read error just leaves it hidden.
     */
    private void aboutDialog() {
        View v_ = getLayoutInflater().inflate(R.layout.about_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v_);
        builder.setPositiveButton(android.R.string.ok, null);
        TextView creditText = (TextView) v_.findViewById(R.id.CreditText);
        creditText.setPadding(dpToPixels(5), dpToPixels(5), dpToPixels(5), 0);
        StringBuilder text = new StringBuilder();
        String temp;
        try {
            InputStream is = (getAssets()).open("misc/credit");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Lines are appended without separators, so line breaks in the asset must be HTML
            // tags.
            while ((temp = reader.readLine()) != null) {
                text.append(temp);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String text2 = text.toString();
        // The credit view stays in its layout state unless text was read.
        if (!text2.isEmpty()) {
            creditText.setText(Html.fromHtml(text2));
            creditText.setVisibility(View.VISIBLE);
        }
        builder.show();
    }

    private void removeObject() {
        textContain.removeCurrentObject();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Renders background, effects and objects into a bitmap at least as large as the on-screen
     * container, saves it at the requested size on a background thread, then adds it to the
     * gallery and optionally shares it.
     */
    public void exportImage(int wWidth, int wHeight, Bitmap.CompressFormat compressFormat, export_image_dialog dialog, boolean style_, String packageName_) {
        int cWidth, cHeight;

        cWidth = helperClass.getContainerWidth();
        cHeight = helperClass.getContainerHeight();

        Bitmap.Config c = Bitmap.Config.ARGB_8888;
        // The scale never drops below 1: a 540x960 container with 1080x1920 requested gives ratio
        // 2 and a 1080x1920 render.
        float ratio_ = Math.max(1f, Math.max(((float) wWidth) / cWidth, ((float) wHeight) / cHeight));
        // The working area is hidden while it renders in export mode and shown again in
        // doAfterDone.
        workingArea.setVisibility(View.INVISIBLE);
        setRenderMode(true, ratio_);
        int useWidth = (int) (ratio_ * cWidth), useHeight = (int) (ratio_ * cHeight);

        Bitmap textLayerLocal_ = null;
        try {
            // Catching Throwable covers an OutOfMemoryError for a huge size; a null bitmap then
            // shows the size error and restores normal rendering.
            textLayerLocal_ = Bitmap.createBitmap(useWidth, useHeight, c);
        } catch (Throwable t) {
            // handled below
        }
        if (textLayerLocal_ == null) {
            new android.app.AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.error_render_size)).setPositiveButton(android.R.string.ok, null).show();
            setRenderMode(false, 1);
            workingArea.setVisibility(View.VISIBLE);
            updateBackground();
            textContain.redrawAll();
            return;
        }
        final Canvas canvas = new Canvas(textLayerLocal_);
        // The scale lets views draw in container coordinates and still fill the larger bitmap.
        canvas.scale(ratio_, ratio_);
        final ProgressDialog pr = new ProgressDialog(MainActivity.this);
        pr.setMessage(getString(R.string.image_render));
        pr.setCancelable(false);
        pr.show();
        final Bitmap finalTextLayer = textLayerLocal_;
        // Drawing and saving run on a background thread; every UI change is posted back to the
        // main thread.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                try {
                    // The draw order sets the layering in the output: background, noise, stripes,
                    // objects, then vignette on top; hidden effects are skipped.
                    bg_layout.draw(canvas);
                    if (noiseEffect.getVisibility() == View.VISIBLE) {
                        noiseEffect.draw(canvas);
                    }
                    if (stripesEffect.getVisibility() == View.VISIBLE) {
                        stripesEffect.draw(canvas);
                    }
                    textContain.draw(canvas);
                    if (vignetteEffect.getVisibility() == View.VISIBLE) {
                        vignetteEffect.draw(canvas);
                    }
                } catch (Throwable t) {
                    // A drawing failure shows a message, restores normal rendering and ends the
                    // job without saving.
                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                        @Override
                        public void doInUIThread() {
                            msg(getString(R.string.rendering_problem_dims));
                            doAfterDone();
                        }
                    });
                    return;
                }
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        setProgressMessage(pr, getString(R.string.background_saving_image));
                    }
                });
                // Only the file write can set done to false.
                boolean done = true;

                final File whereToSave = getWhereToSave();
                try {
                    saveBitmapToStorage(finalTextLayer, whereToSave);
                } catch (Throwable t) {
                    done = false;
                }
                final boolean finalSavingDone = done;
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        doAfterDone();
                        // On success the export dialog closes, the file is added to the gallery
                        // and shared if asked, then showInterstitial runs.
                        if (finalSavingDone) {
                            dismissExportDialog(dialog);
                            msg(getString(R.string.image_saved));
                            putInGalleryAndShare(whereToSave);
                            showInterstitial();
                        } else {
                            msg(getString(R.string.error_save_image));
                        }
                    }
                });
            }

            // Undoes everything exportImage changed for rendering: progress dialog, render mode,
            // visibility, background and objects.
            private void doAfterDone() {
                dismissProgressDialog(pr);
                setRenderMode(false, 1);
                workingArea.setVisibility(View.VISIBLE);
                updateBackground();
                textContain.redrawAll();
            }

            // Adds the file to the media index, then shares it. With style_ false it is only
            // saved; with style_ and no package a chooser opens; with a package the send targets
            // that app directly.
            private void putInGalleryAndShare(File whereToSave) {
                String type = "image/" + (compressFormat == Bitmap.CompressFormat.PNG ? "png" : "jpg");
                // The MIME type follows the chosen format, png or jpg.
                MediaScannerConnection.scanFile(MainActivity.this, new String[]{whereToSave.getPath()}, new String[]{type}, null);
                // share
                Uri uri = FileProvider.getUriForFile(MainActivity.this,
                        "com.app.quotes.asemob.eng.fileprovider", whereToSave);
                if (style_ && packageName_ == null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.setType(type);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        intent.setClipData(ClipData.newRawUri("", uri));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getString(R.string.image_share)));
                } else if (style_) {
                    // social share
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType(type);
                    shareIntent.putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            "made using KurdLab");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    // A targeted send that no activity handles shows an error instead of crashing.
                    shareIntent.setPackage(packageName_);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        shareIntent.setClipData(ClipData.newRawUri("", uri));
                        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        msg(getString(R.string.error_load_app));
                    }
                }
            }

            // Builds yyyyMMdd_HHmmss plus .png or .jpg in the app folder on external storage,
            // creating the folder if needed.
            private File getWhereToSave() {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = timeStamp + ((compressFormat == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg");
                File storageDir = new File(Environment
                        .getExternalStorageDirectory() + java.io.File.separator + "KurdLab");
                storageDir.mkdirs();
                return new File(storageDir, imageFileName);
            }

            // Writes the render scaled to exactly the requested size; if scaling or writing fails,
            // the unscaled render is written instead, and a second failure reaches exportImage as
            // done false.
            private void saveBitmapToStorage(Bitmap b, File whereToSave) throws Throwable {
                try {
                    FileOutputStream fos = new FileOutputStream(whereToSave);
                    // createScaledBitmap stretches to wWidth by wHeight, so a request with another
                    // aspect ratio than the container is distorted.
                    Bitmap finalBitmap = Bitmap.createScaledBitmap(b, wWidth, wHeight, true);
                    finalBitmap.compress(compressFormat, 100, fos);
                    fos.close();
                } catch (Throwable t) {
                    FileOutputStream fos = new FileOutputStream(whereToSave);
                    b.compress(compressFormat, 100, fos);
                    fos.close();
                }
            }
        });
    }

    /**
     * Closes the export dialog only if it is showing; exceptions from dismiss are ignored.
     */
    private void dismissExportDialog(export_image_dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    private void setProgressMessage(ProgressDialog pr, String msg) {
        if (pr != null) {
            try {
                pr.setMessage(msg);
            } catch (Exception ignore) {
            }
        }
    }

    private void dismissProgressDialog(ProgressDialog pr) {
        if (pr != null) {
            try {
                pr.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Asks the tools fragment to reload its preset list, when it exists.
     */
    public void presetsChanged() {
        ControlsHolder holder = ((ControlsHolder) getSupportFragmentManager().findFragmentByTag("fragment_tools"));
        if (holder != null) {
            holder.informPresetsChanged();
        }
    }

    /**
     * Loads an asset preset, asking first when there are undo steps; if reading or parsing fails,
     * nothing changes.
     */
    public void loadPresetFromAsset(final String presetName) {
        final Runnable doAction = new Runnable() {
            @Override
            public void run() {
                AssetManager assetManager = getAssets();
                Bundle loadedBundle = null;
                JSONObject objmain = null;

                try {
                    InputStream is = assetManager.open(presetName + "/data.project");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuffer buffer = new StringBuffer();
                    char[] buff = new char[1024];
                    int len;
                    while ((len = reader.read(buff)) > 0) {
                        buffer.append(buff, 0, len);
                    }
                    reader.close();

                    try {
                        objmain = new JSONObject(buffer.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // A JSON error here ends the load with the current content untouched.
                    loadedBundle = BundleJSONConverter.convertToBundle(objmain);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // Load order: layers panel off, objects removed, undo steps cleared, new content
                // set, background redrawn, zoom reset.
                if (loadedBundle != null) {
                    // disable layers holder here
                    layersHolder.disable();
                    enableLayers(false);
                    textContain.resetAll();
                    // History is cleared, so the loaded preset cannot be undone back to the
                    // previous content.
                    clearHistory();
                    setScreenContent(loadedBundle);
                    updateBackground(false);
                    if (zoomWidget != null) {
                        zoomWidget.resetZoom(true);
                    }
                }
            }
        };
        // doneSomething counts any undo step as unsaved work.
        if (doneSomething()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.operation_confirmation));
            builder.setMessage(getString(R.string.confirmation_apply_preset));
            builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doAction.run();
                }
            });
            builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
            builder.show();
        } else {
            doAction.run();
        }
    }

    /**
     * Clears all undo steps; showInterstitial runs when more than 20 were cleared.
     */
    private void clearHistory() {
        int undos = history.clearHistory();
        if (undos > 20) {
            // show interstitial
            showInterstitial();
        }
    }

    public void pickNewTexture(boolean forShape) {
        pickGalleryImage(forShape ? GET_IMAGE_SHAPE_TEXTURE_GALLERY : GET_IMAGE_TEXT_TEXTURE_GALLERY);
    }

    /**
     * Reads a JSON asset into a Bundle; returns null on any read or parse failure.
     */
    Bundle assetJsonToBundle(String path) {
        Bundle loadedBundle = null;
        AssetManager assetManager = getAssets();
        JSONObject objmain = null;

        try {
            InputStream is = assetManager.open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            char[] buff = new char[1024];
            int len;
            while ((len = reader.read(buff)) > 0) {
                buffer.append(buff, 0, len);
            }
            reader.close();

            try {
                objmain = new JSONObject(buffer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A conversion failure leaves loadedBundle null for the caller.
        try {
            loadedBundle = BundleJSONConverter.convertToBundle(objmain);
        } catch (Exception ign) {
        }
        return loadedBundle;
    }

    /**
     * Returns null when the file does not exist; otherwise the stream overload does the work and
     * closes the reader.
     */
    Bundle fileJsonToBundle(String path) {
        try {
            return fileJsonToBundle((new FileInputStream(path)));
        } catch (FileNotFoundException ignore) {

        }
        return null;
    }

    /**
     * Same parsing as assetJsonToBundle but from a file stream; returns null on failure.
     */
    Bundle fileJsonToBundle(FileInputStream inputStream) {
        Bundle loadedBundle = null;
        JSONObject objmain = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            char[] buff = new char[1024];
            int len;
            while ((len = reader.read(buff)) > 0) {
                buffer.append(buff, 0, len);
            }
            reader.close();

            try {
                objmain = new JSONObject(buffer.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            loadedBundle = BundleJSONConverter.convertToBundle(objmain);
        } catch (Exception ign) {
        }
        return loadedBundle;
    }

    Bundle doOpOnBundleRes(Bundle bundle, String currDir, ResOp op) {
        if (bundle == null) {
            return null;
        }
        // Autosave folders are left as saved: their paths keep pointing at the original files, so
        // nothing is copied.
        if (currDir.contains("/autosave/")) {
            return bundle;
        }
        for (String key : bundle.keySet()) {
            // Nested bundles are handled by recursion with the same folder and operation.
            if (bundle.get(key) instanceof Bundle) {
                doOpOnBundleRes(bundle.getBundle(key), currDir, op);
            } else if (key.equals("imgSrcPath") || key.equals("textsIntervalsFont")) {
                // copy or fix it and save as key value
                String val_ = bundle.getString(key);
                // Empty or missing paths are skipped.
                if (val_ == null || val_.isEmpty()) {
                    continue;
                }
                final String resSep = File.separator + "res" + File.separator;
                // persist copies image paths only when imgSrcSourceType is local_file, and fonts
                // only when the path does not start with "fonts"; fixAbsolute changes either kind
                // only when it contains the res separator.
                if ((key.equals("imgSrcPath")
                        && ((op == ResOp.persist && ImageSource.SourceType.local_file.name().equals(bundle.getString("imgSrcSourceType")))
                        || (op == ResOp.fixAbsolute && val_.contains(resSep)))) ||
                        (key.equals("textsIntervalsFont")
                                &&
                                ((op == ResOp.fixAbsolute && val_.contains(resSep) || (op == ResOp.persist && !val_.startsWith("fonts")))))) {
                    // A failed copy leaves the original path in the bundle.
                    File source = new File(val_);
                    try {
                        // is a local res.
                        bundle.putString(key, (op == ResOp.persist ? copyDirectory(source, new File(currDir + resSep, commonFuncs.generateName(""))).getAbsolutePath() : (currDir + resSep + source.getName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * The two path rewrites used by doOpOnBundleRes.
     */
    enum ResOp {
        persist,
        fixAbsolute;
    }

    /**
     * Applies a saved style to the selected text after snapshotting it; asset styles load as is,
     * file styles get their res paths pointed at the style folder. Nothing happens when no text is
     * selected or the style cannot be read.
     */
    public void applyStyle(String projectDir, boolean fromAssets) {

        TextComponent currText = textContain.getCurrentText();
        if (currText != null) {
            Bundle localBundle = null;
            if (fromAssets) {
                localBundle = assetJsonToBundle(projectDir + "/data.project");
            } else {
                localBundle = doOpOnBundleRes(fileJsonToBundle(projectDir + "/data.project"), projectDir, ResOp.fixAbsolute);
            }
            if (localBundle != null) {
                saveCurrTextState(currText);
                currText.applyBundle(localBundle, false, true);
            }
        }
    }

    /**
     * Loads a project or autosave folder in the same order as loadPresetFromAsset; checkForUnsaved
     * false skips the confirmation.
     */
    public void loadPresetFromFile(final String projectDir, boolean checkForUnsaved) {
        final Runnable doAction = new Runnable() {
            @Override
            public void run() {
                // Paths are adjusted to this folder's res subfolder before the content is set.
                Bundle loadedBundle = doOpOnBundleRes(fileJsonToBundle(projectDir + "/data.project"), projectDir, ResOp.fixAbsolute);
                if (loadedBundle != null) {
                    // disable layers holder here
                    layersHolder.disable();
                    enableLayers(false);
                    textContain.resetAll();
                    clearHistory();
                    // Only non-autosave folders become currentProjectDir, so "save changes" never
                    // writes into an autosave.
                    if (!projectDir.contains("/autosave/")) {
                        loadedBundle.putString("projectDir", projectDir);
                    }
                    setScreenContent(loadedBundle);
                    updateBackground(false);
                    if (zoomWidget != null) {
                        zoomWidget.resetZoom(true);
                    }
                }
            }
        };
        if (doneSomething() && checkForUnsaved) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.operation_confirmation));
            builder.setMessage(getString(R.string.confirmation_apply_preset));
            builder.setPositiveButton(getApplicationContext().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doAction.run();
                }
            });
            builder.setNegativeButton(getApplicationContext().getString(android.R.string.no), null);
            builder.show();
        } else {
            doAction.run();
        }
    }

    /**
     * Any undo step counts as unsaved work, even after a save.
     */
    private boolean doneSomething() {
        return history.hasHistory();
    }


    /**
     * Saves the current content as project chosenName: the data file is removed, the state
     * snapshotted on the UI thread, JSON and copies written in the background, a thumbnail
     * rendered on the UI thread, and on failure the whole project folder deleted.
     */
    private void saveCurrentAsPresetOverwrite(final String chosenName) {

        final File whereToSavePresetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project/" + chosenName);
        File whereToSaveDataFile = new File(whereToSavePresetDir, "data.project");

        // The old data file goes first, so a failed save never leaves stale data behind.
        whereToSaveDataFile.delete();
        final Bundle bundleSave = new Bundle();
        putStateInBundle(bundleSave);
        putUiStateInBundle(bundleSave);
        final ProgressDialog pr = new ProgressDialog(MainActivity.this);
        pr.setMessage(getString(R.string.pending_saving));
        pr.show();

        // The progress dialog stays up until the result toast is shown.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                boolean saved = false;
                try {
                    saveJson(bundleSave, chosenName);
                    saved = true;
                } catch (Exception ignored) {
                }

                // The thumbnail draws the live working area, so it runs on the main thread.
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        textContain.invalidate();
                        File whereToSavePresetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project/" + chosenName);
                        try {
                            FileOutputStream fos = new FileOutputStream(new File(whereToSavePresetDir, "thumb"));
                            saveAPreview().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();

                        }

                    }
                });

                // A failed save deletes the whole project folder, copied resources included.
                if (!saved) {
                    deleteDir(whereToSavePresetDir);
                }
                final boolean finalDone = saved;
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        if (getApplicationContext() != null) {
                            if (!finalDone) {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_saving), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.info_saving_done), Toast.LENGTH_SHORT).show();
                            }
                            // The tools list is refreshed so the saved project shows up.
                            presetsChanged();

                            workingArea.post(new Runnable() {
                                @Override
                                public void run() {
                                    textContain.redrawAll();
                                }
                            });

                            if (pr != null && pr.isShowing()) {
                                try {
                                    pr.dismiss();
                                } catch (Exception ignored) {
                                }
                            }

                            showInterstitial();
                        }

                    }
                });
            }
        });
    }

    /**
     * Asks before overwriting an existing project folder; otherwise saves directly.
     */
    public void saveCurrentAsPreset(final String chosenName) {

        if (new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project/" + chosenName).exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.confirm_operation);
            builder.setMessage(R.string.project_exists);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveCurrentAsPresetOverwrite(chosenName);
                }
            });
            builder.show();
        } else {
            saveCurrentAsPresetOverwrite(chosenName);
        }
    }

    /**
     * Creates the project folder, copies referenced files into its res subfolder through persist,
     * and writes the JSON. A write IOException is rethrown so the caller marks the save as failed;
     * a null JSON writes nothing and throws nothing.
     */
    public void saveJson(Bundle bundleSave, String chosenName) throws Exception {
        File whereToSavePresetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project/" + chosenName);
        File whereToSaveDataFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project/" + chosenName + "/data.project");

        whereToSavePresetDir.mkdirs();

        commonFuncs.putNoMediaHere(new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project"));
        // persist rewrites paths inside bundleSave itself.
        JSONObject objmain = BundleJSONConverter.convertToJSON(doOpOnBundleRes(bundleSave, whereToSavePresetDir.getAbsolutePath(), ResOp.persist));
        if (objmain != null) {
            try {
                FileWriter fw = new FileWriter(whereToSaveDataFile);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(objmain.toString());
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies a file or a whole tree to toDir, creating folders as needed, and returns toDir.
     * doOpOnBundleRes passes single files, where toDir is the destination file path.
     */
    public File copyDirectory(File fromDir, File toDir) throws IOException {
        if (fromDir.isDirectory()) {
            if (!toDir.exists()) {
                if (!toDir.mkdirs()) {
                    throw new IOException("Cannot create dir " + toDir.getAbsolutePath());
                }
            }
            String[] children = fromDir.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(fromDir, children[i]), new File(toDir, children[i]));
            }
        } else {
            File parent;
            // Parent folders are created for a file copy; a failed mkdirs throws IOException.
            if ((parent = toDir.getParentFile()) != null) {
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                    }
                }
            }
            InputStream in = new FileInputStream(fromDir);
            OutputStream out = new FileOutputStream(toDir);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        }
        return toDir;
    }

    /**
     * Draws the working area into a bitmap and scales it so its longer side is 256px: 1080x1920
     * gives ratio 0.133 and 144x256.
     */
    public Bitmap saveAPreview() {
        // When the helper's safetyCheck fails, a 1x1 bitmap is returned in place of the preview.
        if (!helperClass.safetyCheck()) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }

        Bitmap map = Bitmap.createBitmap(helperClass.getContainerWidth(), helperClass.getContainerHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(map);
        workingArea.draw(canvas);
        // The ratio uses the longer side, so the aspect ratio is kept.
        float ratio = Math.min(256f / map.getWidth(), 256f / map.getHeight());
        return Bitmap.createScaledBitmap(map, (int) (map.getWidth() * ratio), (int) (map.getHeight() * ratio), true);
    }

    /**
     * Opens the project browser; a pick loads the project with the unsaved-changes check, and a
     * removal marks it deleted and refreshes the tools list.
     */
    void showProjectBrowser(final boolean _propertiesPicker) {
        new projectsBrowser(this, _propertiesPicker, getSupportFragmentManager(), new projectsBrowser.projectPickEvent() {
            @Override
            public void loadProject(String path) {
                loadPresetFromFile(path, true);
                if (_propertiesPicker) {
                    presetsChanged();
                }
            }

            @Override
            public void removeProject(String path) {
                removePreset(path);
                presetsChanged();
            }
        }).show();
    }

    /**
     * Only writes a "deleted" marker; trimCache removes the folder on a later start after a
     * confirmed exit.
     */
    public void removePreset(String path) {
        commonFuncs.putEmptyFileHere(new File(path), "deleted");
    }

    /**
     * Builds manufacturer, model, codename with SDK level and screen size in pixels into one
     * string for the contact dialog.
     */
    public String getDeviceName() {
        return Build.MANUFACTURER
                + " | " + Build.MODEL + " | " +
                " , Android " + Build.VERSION.CODENAME + Build.VERSION.SDK_INT + ", Screen : " + android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels + "x" + android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;

    }

    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * The autosave timer runs only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        startAutoSave();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAutoSave();
    }

    /**
     * Sets colours and gradient without an automatic redraw, then redraws once.
     */
    public void setBgFillOptions(int startCol, int endCol, GradientMaker.GradientFill gradient) {
        usedImage.setFillOptionsNoUpdate(startCol, endCol, gradient);
        updateBackground();
    }

    /**
     * Replaces the background model, marks it so its bitmap can be unloaded, and hands it to the
     * background holder.
     */
    public void setUsedImage(CurrImage currImage) {
        currImage.shouldUnloadBitmap = true;
        usedImage = currImage;
        bg_layout.setUsedImage(currImage);
    }

    /**
     * Builds the three text menus and four quick-edit popups. Each popup's option buttons call
     * doActionFor with the popup's type: text, shape, multiple, and text again for styles.
     */
    void loadQuickMenus() {
        createMainMenu();
        createAddNewMenu();
        createSaveMenu();

        ViewGroup quick_menu = ((ViewGroup) getLayoutInflater().inflate(R.layout.quick_edit_text, null));
        addClickListenersTo(quick_menu, History.ComponentType.text);
        quickTextMenu = new PopupWindow(MainActivity.this);
        quickTextMenu.setContentView(quick_menu);
        quickTextMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        quickTextMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        quickTextMenu.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
        quickTextMenu.setFocusable(true);


        ViewGroup quick_menu_shape = ((ViewGroup) getLayoutInflater().inflate(R.layout.quick_edit_shape, null));
        addClickListenersTo(quick_menu_shape, History.ComponentType.shape);
        quickShapeMenu = new PopupWindow(MainActivity.this);
        quickShapeMenu.setContentView(quick_menu_shape);
        quickShapeMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        quickShapeMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        quickShapeMenu.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
        quickShapeMenu.setFocusable(true);


        ViewGroup quick_menu_multiple = ((ViewGroup) getLayoutInflater().inflate(R.layout.quick_edit_multiple, null));
        addClickListenersTo(quick_menu_multiple, History.ComponentType.multiple);
        quickMultipleMenu = new PopupWindow(MainActivity.this);
        quickMultipleMenu.setContentView(quick_menu_multiple);
        quickMultipleMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        quickMultipleMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        quickMultipleMenu.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
        quickMultipleMenu.setFocusable(true);


        ViewGroup quick_menu_styles = ((ViewGroup) getLayoutInflater().inflate(R.layout.text_style_popup, null));
        addClickListenersTo(quick_menu_styles, History.ComponentType.text);
        textStylesMenu = new PopupWindow(MainActivity.this);
        textStylesMenu.setContentView(quick_menu_styles);
        textStylesMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        textStylesMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        textStylesMenu.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.quick_edit_bg));
        textStylesMenu.setFocusable(true);

    }

    /**
     * The first item, "save changes", overwrites the current project; it starts hidden, and
     * actionButtonClicked shows it only when there are undo steps and a current project.
     */
    void createSaveMenu() {
        saveMenu = new CustomTextMenu(this);
        saveMenu.addItem(R.string.save_changes, new Runnable() {
            @Override
            public void run() {
                // The project name is the folder's last path segment: ".../project/Card" gives
                // "Card".
                if (currentProjectDir != null && !currentProjectDir.isEmpty()) {
                    saveCurrentAsPresetOverwrite(currentProjectDir.substring(currentProjectDir.lastIndexOf("/") + 1));
                }
            }
        });
        saveMenu.addItem(R.string.action_save_project, new Runnable() {
            @Override
            public void run() {
                doActionFor(76);
            }
        });
        saveMenu.addItem(R.string.save_image, new Runnable() {
            @Override
            public void run() {
                showExportDialog();
            }
        });
        saveMenu.done();
        // Hidden until actionButtonClicked decides otherwise.
        saveMenu.hideFirstItem(true);
    }

    /**
     * Maps add-menu items to action codes: 1 text, 21 sticker, -60 shape tool, 29 gallery image,
     * -30 drawing tool.
     */
    void createAddNewMenu() {
        addNewMenu = new CustomTextMenu(this);
        addNewMenu.addItem(R.string.action_addText, new Runnable() {
            @Override
            public void run() {
                doActionFor(1);
            }
        });
        addNewMenu.addItem(R.string.action_addText_date, new Runnable() {
            @Override
            public void run() {
                // Code 1 adds a text, which curr_id then points to, and the text is replaced with
                // today's date in the device's short format.
                doActionFor(1);
                final Date cal = new Date();
                textContain.texts.get(textContain.curr_id).setText(android.text.format.DateFormat.getDateFormat(getApplicationContext()).format(cal), true);
            }
        });
        addNewMenu.addItem(R.string.action_addSticker, new Runnable() {
            @Override
            public void run() {
                doActionFor(21);
            }
        });
        addNewMenu.addItem(R.string.sticker_shapes, new Runnable() {
            @Override
            public void run() {
                doActionFor(-60);
            }
        });
        addNewMenu.addItem(R.string.action_addGallery, new Runnable() {
            @Override
            public void run() {
                doActionFor(29);
            }
        });
        addNewMenu.addItem(R.string.action_addDraw, new Runnable() {
            @Override
            public void run() {
                doActionFor(-30);
            }
        });
        addNewMenu.done();

    }

    CustomTextMenu addNewMenu = null, saveMenu = null;

    /**
     * Builds the main menu; each item calls an action code or a dialog method.
     */
    void createMainMenu() {
        mainMenu = new CustomTextMenu(this);
        mainMenu.addItem(R.string.action_setBg_gallery, new Runnable() {
            @Override
            public void run() {
                doActionFor(31);
            }
        });
        mainMenu.addItem(R.string.fullscreen_set, new Runnable() {
            @Override
            public void run() {
                toggleFullscreen();
            }
        });
        mainMenu.addItem(R.string.action_setBg_camera, new Runnable() {
            @Override
            public void run() {
                doActionFor(32);
            }
        });
        mainMenu.addItem(R.string.action_export_image, new Runnable() {
            @Override
            public void run() {
                showExportDialog();
            }
        });
        mainMenu.addItem(R.string.image_size, new Runnable() {
            @Override
            public void run() {
                doActionFor(65);
            }
        });
        final Runnable rateApp = new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    new ContactDialog(MainActivity.this, getDeviceName()).show();
                } else {
                    msg(getString(R.string.error_no_internet));
                }
            }
        };
        mainMenu.addItem(R.string.action_tutorials, new Runnable() {
            @Override
            public void run() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_tutorials))));
                } catch (Exception ignore) {
                }
            }
        });
        final Runnable unlockAction = this::unlockPremium;

        mainMenu.addItem(R.string.open_autosave, new Runnable() {
            @Override
            public void run() {
                openAutoSaveDialog();
            }
        });

        mainMenu.addItem(R.string.open_plp, new Runnable() {
            @Override
            public void run() {
                showProjectBrowser(true);
            }
        });

        mainMenu.addItem(R.string.action_about, new Runnable() {
            @Override
            public void run() {
                aboutDialog();
            }
        });
        // Unlike Back, this item finishes the activity directly after recording the confirmed
        // exit.
        mainMenu.addItem(R.string.action_exit, new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.exit_confirm)
                        .setTitle(R.string.confirm_operation)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Recorded before finishing, so the next start may trim caches and
                                // autosaves.
                                tinydb.putBoolean(EXITED_BY_USER, true);
                                finish();
                            }
                        }).show();
            }
        });
        mainMenu.done();
    }

    boolean isFullscreen = false;

    /**
     * Entering fullscreen hides the top bar and tools and zooms the working area to fill the
     * content area; leaving resets zoom and restores them.
     */
    private void toggleFullscreen() {
        if (isFullscreen) {
            exitFScreen.animate().alpha(0).setListener(null);
            exitFScreen.setVisibility(View.GONE);
            zoomWidget.resetZoom(false);


            topBar.setVisibility(View.VISIBLE);
            topBar.animate().y(0).alpha(1f).setListener(null);
            toolsPanel.setVisibility(View.VISIBLE);
            toolsPanel.animate().alpha(1f).setListener(null);
        } else {
            topBar.animate().y(-topBar.getHeight()).alpha(0).setDuration(150).setListener(null);
            exitFScreen.setAlpha(0f);
            exitFScreen.setVisibility(View.VISIBLE);
            toolsPanel.animate().alpha(0f).setListener(null);

            topBar.setVisibility(View.GONE);
            toolsPanel.setVisibility(View.GONE);

            // The zoom is the smaller fit ratio: content 1080x1700 with a 900x1600 area gives
            // min(1.2, 1.0625) = 1.0625.
            zoomWidget.setZoomLevel(Math.min(((float)content.getWidth()) / workingArea.getWidth(),
                    ((float)content.getHeight()) / workingArea.getHeight()));
            exitFScreen.animate().alpha(1f).setListener(null);
        }
        // The flag flips after either branch, so the next call takes the other one.
        isFullscreen = !isFullscreen;
    }

    boolean hiddenNonModal = false;

    /**
     * Shows or hides the top bar's controls and records the state, which onKeyDown and doneEditing
     * read.
     */
    void toggleNonModalControls(boolean show) {
        toggleNonModalControls_r(show, topBar);
        hiddenNonModal = !show;
    }

    /**
     * Walks the view tree recursively: the social group is toggled as a whole, the zoom button's
     * group is never changed, and the grid action button always stays visible.
     */
    void toggleNonModalControls_r(boolean show, View v_) {
        if (v_ == null) {
            return;
        }
        if (v_ instanceof ViewGroup) {
            // Checked before the generic ViewGroup case, so the social group's children are not
            // visited.
            if (v_.getId() == R.id.top_Bar_social) {
                v_.setVisibility(show ? View.VISIBLE : View.GONE);
            } else if (v_.getId() != R.id.zoom_button) {
                ViewGroup vg_ = ((ViewGroup) v_);
                for (int i = 0; i < vg_.getChildCount(); i++) {
                    View ch_ = vg_.getChildAt(i);
                    toggleNonModalControls_r(show, ch_);
                }
            }
        } else {
            if (v_.getId() != R.id.action_grid) {
                v_.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only direct option_ui children get listeners; each click closes every quick popup, then
     * dispatches the child's action code.
     */
    void addClickListenersTo(ViewGroup v_, final History.ComponentType type) {
        for (int i = 0; i < v_.getChildCount(); i++) {
            View childAt = v_.getChildAt(i);
            if (childAt instanceof option_ui) {
                final option_ui child = (option_ui) childAt;

                child.setActionEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v_) {
                        if (quickTextMenu != null && quickTextMenu.isShowing()) {
                            quickTextMenu.dismiss();
                        }
                        if (quickShapeMenu != null && quickShapeMenu.isShowing()) {
                            quickShapeMenu.dismiss();
                        }
                        if (quickMultipleMenu != null && quickMultipleMenu.isShowing()) {
                            quickMultipleMenu.dismiss();
                        }
                        if (textStylesMenu != null && textStylesMenu.isShowing()) {
                            textStylesMenu.dismiss();
                        }
                        ArrayList<String> selectedReferences = null;
                        // For the multiple type the selection comes from the layers panel at click
                        // time.
                        if (type == History.ComponentType.multiple) {
                            selectedReferences = layersHolder.getSelectedReferences();
                        }
                        doActionFor(child.actionDo, type, selectedReferences);
                    }
                });
            }
        }
    }

    PopupWindow quickTextMenu = null, quickShapeMenu = null, quickMultipleMenu = null, textStylesMenu = null;
    CustomTextMenu mainMenu = null;

    /**
     * Measures the popup content with UNSPECIFIED specs to get its natural height before it is
     * shown.
     */
    int getHeightFromMenu(PopupWindow popupWindow) {
        popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return popupWindow.getContentView().getMeasuredHeight();
    }

    /**
     * Places a popup at the site's left edge, below the site if it fits within the screen height,
     * otherwise ending at the site's top. Site 1500 to 1600 with a 400px menu on a 1920px screen
     * gives 2000 > 1920, so y = 1100.
     */
    int[] getMenuOffsetForLocation(PopupWindow popupWindow, Rect site) {
        if (site == null) {
            site = new Rect();
        }
        int[] offset = new int[]{site.left, 0};
        int menuHeight = getHeightFromMenu(popupWindow);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if ((site.bottom + menuHeight) <= dm.heightPixels) {
            offset[1] = site.bottom;
        } else {
            offset[1] = site.top - menuHeight;
        }
        return offset;
    }

    /**
     * Called by the layers panel to show the quick text or shape menu next to a layer row.
     */
    @Override
    public void clickedQuickEditLayers(View view, History.ComponentType type, Rect region) {
        if (type == History.ComponentType.text && quickTextMenu != null) {
            int[] offset = getMenuOffsetForLocation(quickTextMenu, region);
            quickTextMenu.showAtLocation(view, Gravity.NO_GRAVITY, offset[0], offset[1]);
        }
        if (type == History.ComponentType.shape && quickShapeMenu != null) {
            int[] offset = getMenuOffsetForLocation(quickShapeMenu, region);
            quickShapeMenu.showAtLocation(
                    view, Gravity.NO_GRAVITY, offset[0], offset[1]);
        }
    }

    /**
     * The selection button toggles selection mode and its delete, edit and merge buttons; the
     * other buttons act on the selected references and warn when there are none.
     */
    public void layersSelectClick(View v) {
        if (v.getId() == R.id.layers_layout_selection) {
            layersHolder.toggleSelectionMode();
            if (layersHolder.isSelectionMode()) {
                findViewById(R.id.layers_layout_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.layers_layout_edit).setVisibility(View.VISIBLE);
                findViewById(R.id.layers_layout_merge).setVisibility(View.VISIBLE);
                ((ImageButton) findViewById(R.id.layers_layout_selection)).setImageResource(R.drawable.layers_select_done);
            } else {
                findViewById(R.id.layers_layout_delete).setVisibility(View.GONE);
                findViewById(R.id.layers_layout_edit).setVisibility(View.GONE);
                findViewById(R.id.layers_layout_merge).setVisibility(View.GONE);
                ((ImageButton) findViewById(R.id.layers_layout_selection)).setImageResource(R.drawable.layers_select_start);
            }
        } else {
            final ArrayList<String> selectedRefs_ = layersHolder.getSelectedReferences();
            if (selectedRefs_.size() > 0) {
                switch (v.getId()) {
                    // Deletion is grouped, so one undo restores every removed object.
                    case R.id.layers_layout_delete:
                        history.startGrouping();
                        textContain.removeObjectsByReferences(selectedRefs_);
                        history.endGrouping();
                        break;
                    case R.id.layers_layout_edit:
                        int[] offset = new int[]{0, 0};
                        v.getLocationInWindow(offset);
                        // Subtracting the popup height makes it end at the button's top edge.
                        quickMultipleMenu.showAtLocation(v, Gravity.NO_GRAVITY, offset[0], offset[1] - getHeightFromMenu(quickMultipleMenu));
                        break;
                    case R.id.layers_layout_merge:
                        // Merging needs at least two objects and is grouped into one undo step.
                        if (selectedRefs_.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.confirm_operation));
                            builder.setMessage(getString(R.string.merge_layers));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    history.startGrouping();
                                    textContain.mergeObjects(selectedRefs_);
                                    history.endGrouping();
                                }
                            });
                            builder.show();
                        } else {
                            msg(getString(R.string.merge_one_object));
                        }
                        break;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_selection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the export dialog and routes its three buttons to exportImage: save to gallery, share
     * via chooser, or send to a chosen app.
     */
    void showExportDialog() {
        final export_image_dialog dialog = new export_image_dialog(MainActivity.this, usedImage.getWidth(), usedImage.getHeight(),
                usedImage.forcedDims, usedImage.getActualWidth(), usedImage.getActualHeight(),
                bg_layout.hasTransparency());
        dialog.setOnGalleryButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Non-numeric width or height text becomes 1.
                int final_w = commonFuncs.strToInt(dialog.widthVal.getText().toString(), 1),
                        final_h = commonFuncs.strToInt(dialog.heightVal.getText().toString(), 1);
                exportImage(final_w, final_h, dialog.getSelectedFormat(), dialog, false, null);
            }
        });
        dialog.setOnShareButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int final_w = commonFuncs.strToInt(dialog.widthVal.getText().toString(), 1),
                        final_h = commonFuncs.strToInt(dialog.heightVal.getText().toString(), 1);
                exportImage(final_w, final_h, dialog.getSelectedFormat(), dialog, true, null);
            }
        });
        dialog.setOnSocialMediaShare(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName_ = "";
                switch (v.getId()) {
                    case R.id.share_dropbox:
                        packageName_ = appDefault.packageName_dropbox;
                        break;
                    case R.id.share_facebook:
                        packageName_ = appDefault.packageName_facebook;
                        break;
                    case R.id.share_gplus:
                        packageName_ = appDefault.packageName_gplus;
                        break;
                    case R.id.share_istagram:
                        packageName_ = appDefault.packageName_instagram;
                        break;
                    case R.id.share_tumblr:
                        packageName_ = appDefault.packageName_tumblr;
                        break;
                    case R.id.share_twitter:
                        packageName_ = appDefault.packageName_twitter;
                        break;
                    case R.id.share_whatsapp:
                        packageName_ = appDefault.packageName_whatsapp;
                        break;
                }
                // The target app must be installed; if not, the user can save to the gallery
                // instead.
                boolean appFound = false;
                try {
                    getPackageManager().getApplicationInfo(packageName_, 0);
                    appFound = true;
                } catch (PackageManager.NameNotFoundException ignore) {
                }
                if (!appFound) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getString(R.string.error_no_app));
                    builder.setMessage(getString(R.string.share_alternative));
                    builder.setPositiveButton(getString(R.string.error_save_to_gallery), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // Reuses the gallery button's own click path, so the same size and
                            // format are used.
                            dialog.gallerySaveButton.performClick();
                        }
                    });
                    builder.setNegativeButton(getApplicationContext().getString(android.R.string.cancel),null);
                    builder.show();
                } else {
                    int final_w = commonFuncs.strToInt(dialog.widthVal.getText().toString(), 1),
                            final_h = commonFuncs.strToInt(dialog.heightVal.getText().toString(), 1);
                    exportImage(final_w, final_h, dialog.getSelectedFormat(), dialog, true, packageName_);
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles top bar button clicks by view id.
     */
    public void actionButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.action_undo:
                UndoOperation.undo(MainActivity.this);
                break;
            case R.id.action_add:
                addNewMenu.showAsDropDown(v);
                break;
            case R.id.action_grid:
                gridPanel.toggle();
                break;
            case R.id.action_layers:
                toggleLayers();
                break;
            case R.id.action_save:
                // "save changes" shows only when there are undo steps and a current project
                // folder.
                saveMenu.hideFirstItem(!doneSomething() || currentProjectDir == null);
                saveMenu.showAsDropDown(v);
                break;
            case R.id.action_share:
                showExportDialog();
                break;
            case R.id.action_menu:
                mainMenu.showAsDropDown(v);
                break;
            case R.id.action_quotes:
                startActivityForResult(new Intent(MainActivity.this, quotes_browser.class), BROWSE_QUOTES);
                quoteOpened();
                break;
        }
    }

    /**
     * A disabled undo button is faded to half alpha.
     */
    void updateUndoButtonEnabled(Boolean enabled) {
        View undoButton = findViewById(R.id.action_undo);
        if (enabled) {
            undoButton.setEnabled(true);
            undoButton.animate().alpha(1f).setDuration(100).setListener(null).start();
        } else {
            undoButton.setEnabled(false);
            undoButton.animate().alpha(0.5f).setDuration(100).setListener(null).start();
        }
    }

    /**
     * History reports its step count; any count above zero enables undo.
     */
    @Override
    public void countChange(int newCount) {
        updateUndoButtonEnabled((newCount > 0));
    }

    /**
     * The object container reports creations, deletions and geometry changes, which become undo
     * steps here.
     */
    @Override
    public void onShapeCreate(String createdShapeRef) {
        history.addObjectCreation(createdShapeRef, History.ComponentType.shape);
    }

    @Override
    public void onShapeDelete(Bundle bundleSnapshot, int index, String shapeRef) {
        history.addObjectDeletion(bundleSnapshot, index, shapeRef, History.ComponentType.shape);
    }

    @Override
    public void onTextCreate(String createdTextRef) {
        history.addObjectCreation(createdTextRef, History.ComponentType.text);
    }

    @Override
    public void onTextGeometryChanged(Bundle bundleSnapshot, String textReference) {
        history.addAction(bundleSnapshot, HistoryType.text_action, textReference);
    }

    @Override
    public void onTextDelete(Bundle bundleSnapshot, int index, String textReference) {
        history.addObjectDeletion(bundleSnapshot, index, textReference, History.ComponentType.text);
    }

    @Override
    public void onTextDoubleTap() {
        doActionFor(3);
    }

    /**
     * A selection change updates the tools, closes any open panel and updates the quick bar.
     */
    @Override
    public void onTextSelectionChanged(boolean selected) {
        fragmentTools.informTextSelectionChanged(selected);
        doneEditing();
        toggleQuickActions(selected);
    }

    @Override
    public void onShapeSelectionChanged(boolean selected, int shapeType) {
        fragmentTools.informShapeSelectionChanged(selected, shapeType);
        doneEditing();
        toggleQuickActions(selected);
    }

    public boolean hasBitmapBg() {
        return usedImage.getType() == CurrImage.TYPE_PHOTO;
    }

    @Override
    public void onShapeGeometryChanged(Bundle bundleSnapshot, String shapeRef) {
        history.addAction(bundleSnapshot, HistoryType.shape_action, shapeRef);
    }

    @Override
    public void onObjectZChanged(String reference, int uniqueHash) {
    }

    private void initBilling() {
    }

    private void requestNewInterstitial() {
    }

    void donePressed() {
    }

    void fontApplied() {
    }

    void handlePurchases(List purchases) {
    }

    private void queryPurchases() {
    }

    /**
     * Drags the layers panel horizontally by its handle, between x = -(panel width - handle width)
     * and 0, and consumes every touch event.
     */
    private View.OnTouchListener layerHandleListener = new View.OnTouchListener() {
        float dX = 0, previousX;
        float minX = -10;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float currX = event.getRawX();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    previousX = currX;
                    dX = 0;
                    // The lower limit leaves only the handle on screen: width 300 with a 40px
                    // handle gives -260.
                    minX = (layersLayoutWidth - layersHandle.getWidth()) * -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dX = currX - previousX;
                    previousX = currX;
                    // Each move shifts the panel by the finger's change in raw x, clamped to the
                    // range.
                    float newX = Math.max(minX, Math.min(0, layersLayout.getX() + dX));
                    layersLayout.setX(newX);
                    // Dragging a panel minimized for an action restores its full alpha.
                    if (layersLayout.getAlpha() != 1f) {
                        if (minimizedLayersForAction) {
                            layersLayout.setAlpha(1f);
                        }
                    }
                    break;
            }
            return true;
        }
    };

}
