/*
 * Builds in code the controls for one editing action chosen by an integer code, and applies their
 * changes to the current text, shape, drawing tool, background or effect view held by
 * MainActivity. onCreateView reads the code, component type and selected references from the
 * arguments, sets the title from TITLES and calls build. build dispatches to a panel builder for
 * each code, and those builders share the slider, colour, row and button helpers. Object panels
 * call record before each change, so snapshot stores one undo step on the first one and keeps it
 * in own. Done and cancel both end in MainActivity.doneEditing.
 */
package com.app.quotes.asemob.eng.controls;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.quotes.asemob.eng.GradientMaker;
import com.app.quotes.asemob.eng.ImageInfo.ImageSource;
import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.ShapeObject.ColorPickerTool;
import com.app.quotes.asemob.eng.ShapeObject.ShapeComponent;
import com.app.quotes.asemob.eng.ShapeObject.ShapesCreator;
import com.app.quotes.asemob.eng.ShapeObject.ToolView;
import com.app.quotes.asemob.eng.TextObject.TextComponent;
import com.app.quotes.asemob.eng.commonFuncs;
import com.app.quotes.asemob.eng.controls.SeekBar.DiscreteSeekBar;
import com.app.quotes.asemob.eng.controls.functions.uniformScale;
import com.app.quotes.asemob.eng.controls.widgets.SeekArc;
import com.app.quotes.asemob.eng.controls.widgets.colorButton;
import com.app.quotes.asemob.eng.controls.widgets.option_label;
import com.app.quotes.asemob.eng.controls.widgets.preset_ui;
import com.app.quotes.asemob.eng.controls.widgets.presets_holder;
import com.app.quotes.asemob.eng.controls.widgets.removeColorTools;
import com.app.quotes.asemob.eng.controls.widgets.seekArc_ui;
import com.app.quotes.asemob.eng.controls.widgets.slider_ui;
import com.app.quotes.asemob.eng.textContainer;
import com.app.quotes.asemob.eng.undo.History;
import com.app.quotes.asemob.eng.undo.HistoryType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The option panel of one action code, shown in the tools panel: a title, cancel and done, and
 * the controls of the code. The state of the object before the panel's first change is recorded
 * once; cancel undoes it (background panels: the step MainActivity recorded when the action
 * started) while it is still the newest step, and closes the panel.
 */
public class optionExpand extends Fragment {

    /** One control's effect: map turns the control's position into the value that set applies and the label shows. */
    private abstract static class Ctl {
        abstract void set(int value);

        /**
         * Identity by default, so the slider position is the applied value unless a panel
         * overrides map with a uniformScale curve.
         */
        int map(int position) {
            return position;
        }
    }

    /**
     * Pairs of action code and title string, read two at a time. Negative codes are the drawing
     * tools and perspective actions. A code without a pair keeps the layout's own title.
     */
    private static final int[] TITLES = {4, R.string.opt_size, 5, R.string.opt_color, 49, R.string.opt_texture,
            85, R.string.opt_shape_texture, 36, R.string.opt_rotation, 38, R.string.opt_shape_size,
            91, R.string.opt_remove_colors, -16, R.string.opt_perspective, -83, R.string.opt_perspective,
            21, R.string.opt_sticker, 22, R.string.opt_sticker, -30, R.string.opt_draw, -60, R.string.opt_shape,
            -82, R.string.opt_curve, -84, R.string.opt_arrow, 33, R.string.opt_bg_color, 43, R.string.opt_bg_gradient,
            40, R.string.opt_vignette, 41, R.string.opt_noise, 42, R.string.opt_stripes, 53, R.string.opt_adjustments};
    private static final int[] ADJUSTMENTS = {R.string.panel_brightness, R.string.panel_contrast, R.string.panel_saturation, R.string.panel_hue};

    private int action;
    private History.ComponentType type;
    private ArrayList<String> refs;
    private MainActivity act;
    private LinearLayout box;
    private ScrollView scroll;
    private TextComponent text;
    private ShapeComponent shape;
    /**
     * Set once snapshot has run, so record stores at most one state per panel.
     */
    private boolean recorded = false;
    /**
     * The history step cancel may undo: the step recorded by snapshot or, for background panels,
     * the step that was newest at opening.
     */
    private Bundle own;

    public static optionExpand newInstance(int action, History.ComponentType type, ArrayList<String> selectedReferences) {
        optionExpand fragment = new optionExpand();
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putSerializable("type", type);
        args.putStringArrayList("refs", selectedReferences);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        action = getArguments().getInt("action");
        type = (History.ComponentType) getArguments().getSerializable("type");
        refs = getArguments().getStringArrayList("refs");
        act = (MainActivity) getActivity();
        // For a background panel, the newest step at opening is taken as the one MainActivity
        // recorded when the action started. Cancel undoes it only while nothing newer has been
        // added.
        own = type == History.ComponentType.bg ? act.history.lastStep() : null;
        text = act.textContain.getCurrentText();
        // Both are read once at opening. target() uses the text when one is current and the shape
        // otherwise.
        shape = act.textContain.getCurrentShape();
        View v = inflater.inflate(R.layout.option_expand, container, false);
        box = (LinearLayout) v.findViewById(R.id.opt_controls);
        scroll = (ScrollView) v.findViewById(R.id.opt_scroll);
        // Scans every pair; if a code appeared twice, the last match would win.
        for (int i = 0; i < TITLES.length; i += 2) {
            if (TITLES[i] == action) {
                ((TextView) v.findViewById(R.id.opt_title)).setText(TITLES[i + 1]);
            }
        }
        v.findViewById(R.id.opt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
        v.findViewById(R.id.opt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCancelAction();
            }
        });
        // A panel restored after recreation is removed by MainActivity: it builds nothing.
        if (savedInstanceState == null) {
            build();
        }
        return v;
    }

    private View target() {
        return text != null ? text : shape;
    }

    /** Records the state before the first change of an object panel (tools and background record elsewhere). */
    private void record() {
        // For example, action 41 (noise) counts as background and never snapshots here, while
        // action 4 (text size) snapshots on its first slider move. Negative codes are skipped
        // because they save their state in done.
        boolean bg = action == 33 || action == 43 || (action >= 40 && action <= 42) || action == 53;
        if (!recorded && action >= 0 && !bg) {
            snapshot();
        }
    }

    private void snapshot() {
        recorded = true;
        // With several objects selected, all their states are saved together; otherwise the
        // current text, or else the current shape, is saved.
        if (type == History.ComponentType.multiple && refs != null) {
            act.saveStatesForReferences(refs);
        } else if (text != null) {
            act.history.addAction(text.saveToBundle(), HistoryType.text_action, text.reference);
        } else {
            act.saveCurrShapeState(shape);
        }
        // Remembers the new step so that cancel undoes it only while it is still the newest one.
        own = act.history.lastStep();
    }

    /** The drawing tool of the codes -30, -60, -82 and -84. */
    private ToolView tool() {
        // Any code other than -30, -60 and -82 resolves to the arrow panel, so this is called only
        // for the four tool codes.
        return action == -30 ? act.drawingPanel : action == -60 ? act.shapesCreatorTool : action == -82 ? act.bezierPanel : act.arrowPanel;
    }

    private void done() {
        textContainer container = act.textContain;
        if (action == -30 || action == -60 || action == -82 || action == -84) {
            // The shape's state is saved before tool.done changes it, and only when the tool is
            // editing an existing shape.
            if (tool().isEditing()) {
                act.saveCurrShapeState(container.getCurrentShape());
            }
            tool().done(container);
        } else if (action == -16 || action == -83) {
            // Perspective saves the object's state here, just before applying the corners read
            // from the perspective tool, so the whole edit is one undo step. No slider in this
            // panel calls record.
            snapshot();
            ((textContainer.ObjectComponent) target()).setPerspective(act.perspectiveTool.getCorners());
        }
        act.doneEditing();
    }

    public void doCancelAction() {
        // Identity comparison: once any later step has been added, cancel no longer undoes
        // anything, so it never removes a step it neither recorded nor found at opening. With
        // nothing recorded, own is null and cancel only closes the panel.
        if (own != null && own == act.history.lastStep()) {
            act.undoAddLastHistory();
        }
        act.doneEditing();
    }

    private void build() {
        switch (action) {
            case 4:
                // Positions 0..200 map through uniformScale.textSize. The start position is the
                // inverse of the current size, so the slider opens where the text already is.
                slider(R.string.opt_size, 0, 200, uniformScale.textSizeInverse(text.getTextSize()), option_label.VALUE_PLAIN, new Ctl() {
                    void set(int value) {
                        text.setTextSize(value);
                    }

                    int map(int position) {
                        return uniformScale.textSize(position);
                    }
                });
                break;
            case 5:
                colour(R.string.opt_color, text.getTextColor(), new Ctl() {
                    void set(int value) {
                        text.setTextColor(value);
                    }
                });
                break;
            case 49:
            case 85:
                texturePanel(action == 85);
                break;
            case 36:
                rotationPanel();
                break;
            case 38:
                // Width and height are captured once, so every value scales the size the shape had
                // at opening and changes do not compound. A mapped value of 150 on a 200 by 100
                // shape gives 300 by 150.
                final int width = shape.getShapeWidth(), height = shape.getShapeHeight();
                slider(R.string.opt_shape_size, 1, 50, 20, option_label.VALUE_PERCENT, new Ctl() {
                    void set(int value) {
                        shape.setShapeSize(width * value / 100, height * value / 100);
                    }

                    int map(int position) {
                        return uniformScale.scaleObjects(position);
                    }
                });
                break;
            case 91:
                removeColorsPanel();
                break;
            case -16:
            case -83:
                // Enables the perspective tool on the object now; done later reads the corners
                // back from it.
                act.perspectiveTool.enable((textContainer.ObjectComponent) target());
                row(R.string.panel_perspective_hint);
                break;
            case 21:
            case 22:
                stickersPanel();
                break;
            case -30:
            case -60:
            case -82:
            case -84:
                toolPanel();
                break;
            case 33:
                colour(R.string.opt_bg_color, act.usedImage.getCurrColor(), new Ctl() {
                    void set(int value) {
                        act.usedImage.setAsColor(value);
                        act.updateBackground();
                    }
                });
                break;
            case 43:
                box.addView(new GradientMaker(getContext(), act.usedImage.getCurrGradient(), new GradientMaker.OnGradientChange() {
                    @Override
                    public void gradientChanged(GradientMaker.GradientFill gradient) {
                        act.setBgFillOptions(gradient.getStartColor(), gradient.getEndColor(), gradient);
                    }
                }));
                break;
            case 40:
            case 41:
            case 42:
                effectPanel();
                break;
            case 53:
                adjustmentsPanel();
                break;
        }
    }

    private void texturePanel(final boolean forShape) {
        button(row(0), R.string.panel_pick_picture, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.pickNewTexture(forShape);
            }
        });
        // The texture size is converted back to a slider position with the inverse curve that
        // matches the shape or text mapping below.
        int start = forShape ? uniformScale.textureSizeShapeInverse(shape.getTextureSize()) : uniformScale.textureSizeInverse(text.getTextureSize());
        slider(R.string.panel_texture_size, 1, forShape ? 40 : 20, start, option_label.VALUE_PERCENT, new Ctl() {
            void set(int value) {
                if (forShape) {
                    shape.setTextureSize(value);
                } else {
                    text.setTextureSize(value);
                }
            }

            int map(int position) {
                return forShape ? uniformScale.textureSizeShape(position) : uniformScale.textureSize(position);
            }
        });
    }

    /** With type multiple every object of refs turns by the same angle from its own rotation. */
    private void rotationPanel() {
        final ArrayList<View> objects = new ArrayList<>();
        if (type == History.ComponentType.multiple && refs != null) {
            for (String ref : refs) {
                View object = act.textContain.getObjectByRef(ref);
                if (object != null) {
                    objects.add(object);
                }
            }
        } else {
            objects.add(target());
        }
        // Angles at opening. Each move sets every object to its original angle plus the arc's
        // change from start: objects at 10 and 50 degrees, with start 10 and the arc at 40, go to
        // 40 and 80.
        final float[] rotations = new float[objects.size()];
        for (int i = 0; i < rotations.length; i++) {
            rotations[i] = objects.get(i).getRotation();
        }
        // The start is the first object's angle wrapped into 0..359, so -30 becomes 330; with no
        // objects it is 0.
        final int start = rotations.length == 0 ? 0 : ((int) rotations[0] % 360 + 360) % 360;
        final option_label label = new option_label(getContext(), getString(R.string.opt_rotation), true, start, option_label.VALUE_DEGREES);
        LinearLayout row = row(0);
        row.addView(label);
        seekArc_ui arc = new seekArc_ui(getContext(), start, new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                label.setValue(progress);
                if (fromUser) {
                    record();
                    for (int i = 0; i < rotations.length; i++) {
                        objects.get(i).setRotation(rotations[i] + progress - start);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }
        });
        arc.ignoreInterceptTouchFor(scroll);
        row.addView(arc);
    }

    private void removeColorsPanel() {
        final ArrayList<ShapeComponent.ColorTolerance> list = shape.getColorTolerances();
        // A one-element array so the listeners can update the colour on display. It starts as the
        // first tolerance's colour, or white when the list is empty.
        final int[] shown = {list.isEmpty() ? 0xFFFFFFFF : list.get(0).c};
        final removeColorTools tools = new removeColorTools(getContext(), shown[0]);
        box.addView(tools);
        // The initial tolerance is the first entry's, or 20 when the list is empty. Positions
        // 0..100 are converted with removeColorTolerance when applied.
        final slider_ui tolerance = slider(R.string.panel_tolerance, 0, 100, uniformScale.removeColorToleranceInverse(list.isEmpty() ? 20 : list.get(0).t),
                option_label.VALUE_PLAIN, new Ctl() {
                    void set(int value) {
                        tools.modifyCurrentTolerance(list, uniformScale.removeColorTolerance(value));
                        shape.colorTolerancesChanged();
                    }
                });
        tools.setListener(new removeColorTools.OnRemoveColorToolsAction() {
            void select(int index) {
                tools.setCurrIndex(list, index);
                // An index past the end, as with an empty list, only changes the current index;
                // the slider keeps its position.
                if (index < list.size()) {
                    tolerance.setBarValue(uniformScale.removeColorToleranceInverse(list.get(index).t));
                }
            }

            @Override
            public void requestAdd() {
                record();
                // A new entry takes the colour on display and tolerance 20, then becomes the
                // current entry.
                list.add(new ShapeComponent.ColorTolerance(shown[0], 20));
                select(list.size() - 1);
                shape.colorTolerancesChanged();
            }

            @Override
            public void requestRemove() {
                int index = tools.getCurrIndex();
                if (index < list.size()) {
                    record();
                    list.remove(index);
                    // After a removal the index stays in place or moves to the new last entry, and
                    // an empty list selects 0. Removing index 2 of 3 entries selects 1.
                    select(Math.max(0, Math.min(index, list.size() - 1)));
                    shape.colorTolerancesChanged();
                }
            }

            @Override
            public void pickColor() {
                act.colorPickerTool.enable(new ColorPickerTool.OnColorPicked() {
                    @Override
                    public void colorPicked(int color) {
                        tools.setCurrColor(color);
                    }
                });
            }

            @Override
            public void changedColor(int color) {
                shown[0] = color;
                int index = tools.getCurrIndex();
                // Only a real colour change of an existing entry records and updates the shape.
                // With an empty list the colour just becomes the one the next add will use.
                if (index < list.size() && list.get(index).c != color) {
                    record();
                    tools.modifyCurrentColor(list, color);
                    shape.colorTolerancesChanged();
                }
            }

            @Override
            public void requestNext() {
                // Stops at the last entry and stays at 0 when the list is empty.
                select(Math.min(tools.getCurrIndex() + 1, Math.max(0, list.size() - 1)));
            }

            @Override
            public void requestPrev() {
                select(Math.max(tools.getCurrIndex() - 1, 0));
            }
        });
    }

    private void stickersPanel() {
        presets_holder holder = new presets_holder(getContext());
        box.addView(holder);
        try {
            // Each file listed under the stickers assets becomes a preset. An IOException ends the
            // loop, keeping the presets added so far, and the progress is hidden either way.
            for (final String name : act.getAssets().list("stickers")) {
                preset_ui preset = new preset_ui(getContext());
                preset.setContent(BitmapFactory.decodeStream(act.getAssets().open("stickers/" + name)), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        record();
                        ImageSource src = new ImageSource();
                        src.setAssetsPath("stickers/" + name, true);
                        ShapeComponent current = act.textContain.getCurrentShape();
                        // Replaces the current shape with the sticker at the current shape's width
                        // and height.
                        act.textContain.editCurrShape(ShapeComponent.SHAPE_TYPE_STICKER, src, true, current.getShapeWidth(), current.getShapeHeight());
                    }
                });
                holder.addPreset(preset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.hideProgress();
    }

    /** Drawing, shapes, curves and arrows: the tool is shown over the working area; done renders it. */
    private void toolPanel() {
        final ToolView tool = tool();
        tool.setVisibility(View.VISIBLE);
        colour(R.string.opt_color, tool.getColor(), new Ctl() {
            void set(int value) {
                tool.setColor(value);
            }
        });
        if (action == -60) {
            final LinearLayout kinds = row(0);
            int[] names = {R.string.panel_rectangle, R.string.panel_ellipse, R.string.panel_triangle, R.string.panel_star};
            int[] values = {ShapesCreator.KIND_RECTANGLE, ShapesCreator.KIND_ELLIPSE, ShapesCreator.KIND_TRIANGLE, ShapesCreator.KIND_STAR};
            for (int i = 0; i < names.length; i++) {
                final int kind = values[i];
                button(kinds, names[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        act.shapesCreatorTool.setShapeKind(kind);
                        for (int j = 0; j < kinds.getChildCount(); j++) {
                            // Marks only the clicked kind button as selected.
                            kinds.getChildAt(j).setSelected(kinds.getChildAt(j) == view);
                        }
                    }
                }).setSelected(act.shapesCreatorTool.getShapeKind() == kind);
            }
        } else if (action == -82) {
            // Width positions 0..60 map through uniformScale.scaleBezier. The start is the inverse
            // of the curve panel's current stroke width.
            slider(R.string.panel_width, 0, 60, uniformScale.scaleBezierInverse(act.bezierPanel.getStrokeWidth()), option_label.VALUE_PLAIN, new Ctl() {
                void set(int value) {
                    act.bezierPanel.setStrokeWidth(value);
                }

                int map(int position) {
                    return uniformScale.scaleBezier(position);
                }
            });
        } else {
            slider(R.string.panel_width, 1, 100, tool.getStrokeWidth(), option_label.VALUE_PLAIN, new Ctl() {
                void set(int value) {
                    tool.setStrokeWidth(value);
                }
            });
        }
    }

    /** Vignette (40): on/off, colour, strength. Noise (41) and stripes (42): on/off, strength, amount. */
    private void effectPanel() {
        final View effect = action == 40 ? act.vignetteEffect : action == 41 ? act.noiseEffect : act.stripesEffect;
        // The button's text and selected state mirror whether the effect view is visible. Toggling
        // only changes that visibility and does not call record.
        final Button toggle = button(row(0), effect.getVisibility() == View.VISIBLE ? R.string.panel_on : R.string.panel_off, null);
        toggle.setSelected(effect.getVisibility() == View.VISIBLE);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean on = !toggle.isSelected();
                toggle.setSelected(on);
                toggle.setText(on ? R.string.panel_on : R.string.panel_off);
                effect.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });
        if (action == 40) {
            colour(R.string.opt_color, act.vignetteEffect.getVignetteColor(), new Ctl() {
                void set(int value) {
                    act.vignetteEffect.setVignetteColor(value);
                }
            });
        }
        // The strength slider 0..255 starts from the chosen effect's current alpha.
        int alpha = action == 40 ? act.vignetteEffect.getVignetteColorAlpha() : action == 41 ? act.noiseEffect.getEffectAlpha() : act.stripesEffect.getEffectAlpha();
        slider(R.string.panel_strength, 0, 255, alpha, option_label.VALUE_PLAIN, new Ctl() {
            void set(int value) {
                if (action == 40) {
                    act.vignetteEffect.setVignetteAlpha(value);
                } else if (action == 41) {
                    act.noiseEffect.setEffectAlpha(value);
                } else {
                    act.stripesEffect.setEffectAlpha(value);
                }
            }
        });
        // Only noise and stripes have an amount, a repeat count from 1 to 30.
        if (action != 40) {
            slider(R.string.panel_amount, 1, 30, action == 41 ? act.noiseEffect.getNumberToRepeat() : act.stripesEffect.getNumberToRepeat(), option_label.VALUE_PLAIN, new Ctl() {
                void set(int value) {
                    if (action == 41) {
                        act.noiseEffect.setNumberToRepeat(value);
                    } else {
                        act.stripesEffect.setNumberToRepeat(value);
                    }
                }
            });
        }
    }

    private void adjustmentsPanel() {
        // One label is shared by all four sliders. It starts on brightness, and adjustmentChanged
        // retitles it for whichever slider moved.
        option_label label = new option_label(getContext(), getString(ADJUSTMENTS[0]), true, act.bg_layout.getBrightness(), option_label.VALUE_PLAIN);
        box.addView(label);
        int[] starts = {act.bg_layout.getBrightness(), act.bg_layout.getContrast(), act.bg_layout.getSaturation(), act.bg_layout.getHue()};
        slider_ui[] sliders = new slider_ui[4];
        for (int i = 0; i < 4; i++) {
            // Each slider runs from -100 to 100 and starts at the background's current value for
            // its adjustment.
            sliders[i] = new slider_ui(getContext(), -100, 100, starts[i]);
            box.addView(sliders[i]);
        }
        for (slider_ui slider : sliders) {
            // Gives each slider its own listener that holds all four sliders, so any move can send
            // the whole set.
            slider.setNotifyValueChange(new OptionExpandProgressListener(this, label, sliders[0], sliders[1], sliders[2], sliders[3]));
        }
    }

    /** The label names the moved slider and shows its value; the four values go to the background. */
    public void adjustmentChanged(option_label label, slider_ui first, slider_ui second, slider_ui third,
                                  slider_ui fourth, DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        slider_ui[] sliders = {first, second, third, fourth};
        for (int i = 0; i < 4; i++) {
            // Finds the moved slider by comparing the seek bar's parent with each slider_ui.
            if (seekBar.getParent() == sliders[i]) {
                label.setTitle(getString(ADJUSTMENTS[i]));
            }
        }
        label.setValue(progress);
        // All four values are set together and then redrawn with one invalidate. No record call is
        // made, since the background step was taken when the action started.
        act.bg_layout.setEffectsNoUpdate(first.getBarValue(), second.getBarValue(), third.getBarValue(), fourth.getBarValue());
        act.bg_layout.invalidate();
    }

    /** A labelled slider; a move by the user records the state once, then applies the mapped value. */
    private slider_ui slider(int title, int from, int to, int start, int valueType, final Ctl ctl) {
        final slider_ui slider = new slider_ui(getContext(), from, to, start);
        // The label starts at the mapped value of the slider's start position, so it shows the
        // same units that set will receive.
        final option_label label = new option_label(getContext(), getString(title), true, ctl.map(slider.getBarValue()), valueType);
        slider.setNotifyValueChange(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The label follows every reported change. Only user moves record and apply the
                // mapped value; position 50 on the text size slider, for example, applies
                // uniformScale.textSize(50).
                label.setValue(ctl.map(value));
                if (fromUser) {
                    record();
                    ctl.set(ctl.map(value));
                }
            }
        });
        box.addView(label);
        box.addView(slider);
        return slider;
    }

    private void colour(int title, int start, final Ctl ctl) {
        row(title).addView(new colorButton(getContext(), 0, start, new colorButton.colorChangeNotify() {
            @Override
            public void colorDisplayChanged(int color) {
                // Each colour change calls record first, which saves the state only before the
                // first change of an object panel.
                record();
                ctl.set(color);
            }
        }, false), new LinearLayout.LayoutParams(commonFuncs.dpToPxInt(48), commonFuncs.dpToPxInt(32)));
    }

    /** A row of the panel, starting with the title unless it is 0. */
    private LinearLayout row(int title) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (title != 0) {
            row.addView(new option_label(getContext(), getString(title), false, 0, option_label.VALUE_PLAIN));
        }
        box.addView(row);
        return row;
    }

    private Button button(LinearLayout row, int word, View.OnClickListener listener) {
        // Inflated with the row as parent so that its layout parameters apply, then added
        // explicitly below.
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.word_button, row, false);
        button.setText(word);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }
}
