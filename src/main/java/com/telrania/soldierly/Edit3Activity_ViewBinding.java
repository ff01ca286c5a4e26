/*
 * Binds Edit3Activity's view fields and click handlers to a view tree, then releases them,
 * following ButterKnife's Unbinder contract. The constructor looks up each required view by id and
 * fails with a message naming the field or method if a view is missing. It wires six clickable
 * views to the activity's handler methods through DebouncingOnClickListener and reads the active
 * and inactive colours. unbind reverses all of this and may be called only once. The six clickable
 * views are kept here so their listeners can be removed later.
 */
package com.telrania.soldierly;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TextSticker.StickerView;

public class Edit3Activity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and set back to null by unbind. A null value is what marks the
     * binding as already cleared.
     */
    private Edit3Activity target;

    /**
     * The six clickable views, held only so unbind can detach their listeners and drop them.
     */
    private View effectsView;
    private View doneView;
    private View overlaysView;
    private View stickersView;
    private View textView;
    private View saveView;

    public Edit3Activity_ViewBinding(final Edit3Activity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
        // The quoted text names the field in that error.
        target.mHideIb = Utils.findRequiredViewAsType(source, R.id.ib_hide_bg, "field 'mHideIb'", ImageButton.class);
        target.mRLContainerEdit2 = Utils.findRequiredViewAsType(source, R.id.rl_container_edit2, "field 'mRLContainerEdit2'", RelativeLayout.class);
        target.mFlContainerEdit2 = Utils.findRequiredViewAsType(source, R.id.fl_container_edit2, "field 'mFlContainerEdit2'", FrameLayout.class);
        target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.tsv_edit2, "field 'mTextStickerView'", StickerView.class);
        target.mMainImage = Utils.findRequiredViewAsType(source, R.id.image_main_bg, "field 'mMainImage'", ImageView.class);
        target.mSbShadowText = Utils.findRequiredViewAsType(source, R.id.sb_shadow_text, "field 'mSbShadowText'", SeekBar.class);
        target.mSbOpacityText = Utils.findRequiredViewAsType(source, R.id.sb_opacity_text, "field 'mSbOpacityText'", SeekBar.class);
        target.mSbSizeText = Utils.findRequiredViewAsType(source, R.id.sb_size_text, "field 'mSbSizeText'", SeekBar.class);
        target.mLlSizeText = Utils.findRequiredViewAsType(source, R.id.ll_size_text, "field 'mLlSizeText'", LinearLayout.class);
        target.mLlShadowText = Utils.findRequiredViewAsType(source, R.id.ll_shadow_text, "field 'mLlShadowText'", LinearLayout.class);
        target.mLlOpacityText = Utils.findRequiredViewAsType(source, R.id.ll_opacity_text, "field 'mLlOpacityText'", LinearLayout.class);
        target.mRvMainSticker = Utils.findRequiredViewAsType(source, R.id.rv_main_sticker, "field 'mRvMainSticker'", RecyclerView.class);
        target.mRVSubSticker = Utils.findRequiredViewAsType(source, R.id.rv_sub_sticker, "field 'mRVSubSticker'", RecyclerView.class);
        target.mLlEffectLayout = Utils.findRequiredViewAsType(source, R.id.ll_effect_layout_edit2, "field 'mLlEffectLayout'", LinearLayout.class);
        target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_bg, "field 'mLlBannerAdContainer'", LinearLayout.class);
        target.mScrollText = Utils.findRequiredViewAsType(source, R.id.hscroll_text, "field 'mScrollText'", HorizontalScrollView.class);
        target.mRlRootBg = Utils.findRequiredViewAsType(source, R.id.rl_root_bg, "field 'mRlRootBg'", RelativeLayout.class);
        target.mRvEffect = Utils.findRequiredViewAsType(source, R.id.effectsrecycler, "field 'mRvEffect'", RecyclerView.class);

        // findRequiredView only checks that the view is present. Its quoted text names the handler
        // method the view is bound to.
        view = Utils.findRequiredView(source, R.id.ll_effects, "method 'effectsClick'");
        effectsView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one. A quick double tap therefore calls effectsClick once, and the same holds
        // for the other five handlers below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.effectsClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.done, "method 'doneClick'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doneClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_overlays, "method 'overlayclick'");
        overlaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.overlayclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_stickers, "method 'stickerclick'");
        stickersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stickerclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_text, "method 'textclick'");
        textView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.textclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save, "method 'saveclick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveclick(v);
            }
        });

        // The colours are resolved through the source view's context, so they follow that
        // context's resources and theme.
        Context context = source.getContext();
        target.mActiveColor = androidx.core.content.ContextCompat.getColor(context, R.color.blue);
        target.mDeactiveColor = androidx.core.content.ContextCompat.getColor(context, R.color.black);
    }

    /**
     * Throws IllegalStateException on a second call, because the first call sets target to null.
     * It sets every bound field on the activity to null, then removes and drops each click
     * listener, so the binding holds no views afterwards.
     */
    @Override
    public void unbind() {
        Edit3Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second call fails even if a later step here
        // threw.
        this.target = null;

        target.mHideIb = null;
        target.mRLContainerEdit2 = null;
        target.mFlContainerEdit2 = null;
        target.mTextStickerView = null;
        target.mMainImage = null;
        target.mSbShadowText = null;
        target.mSbOpacityText = null;
        target.mSbSizeText = null;
        target.mLlSizeText = null;
        target.mLlShadowText = null;
        target.mLlOpacityText = null;
        target.mRvMainSticker = null;
        target.mRVSubSticker = null;
        target.mLlEffectLayout = null;
        target.mLlBannerAdContainer = null;
        target.mScrollText = null;
        target.mRlRootBg = null;
        target.mRvEffect = null;

        effectsView.setOnClickListener(null);
        effectsView = null;
        doneView.setOnClickListener(null);
        doneView = null;
        overlaysView.setOnClickListener(null);
        overlaysView = null;
        stickersView.setOnClickListener(null);
        stickersView = null;
        textView.setOnClickListener(null);
        textView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }



}
