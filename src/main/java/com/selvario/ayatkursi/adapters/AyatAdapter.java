/*
 * Shows a list of AyatPart rows in a RecyclerView. The first row shows only its Arabic text, and
 * each later row shows a number, the Arabic text, a translation and a transcription. Taps on a row
 * or its repeat button go to OnItemClickListener. The caller then uses selectCell or
 * deselectAllCells, which change the selected flags on the parts and rebind every row.
 * onBindViewHolder reads the text size and visibility fields, and prefUpdated reloads those fields
 * from the default SharedPreferences.
 */
package com.selvario.ayatkursi.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvario.ayatkursi.R;
import com.selvario.ayatkursi.utils.ArabicUtilities;
import com.selvario.ayatkursi.utils.AyatPart;
import com.selvario.ayatkursi.utils.Toolbox;

import java.util.ArrayList;

public class AyatAdapter extends RecyclerView.Adapter<AyatAdapter.AyatViewHolder> {

    private Context context;
    private ArrayList<AyatPart> parts;
    private OnItemClickListener mListener;
    /**
     * Index of the cell last passed to selectCell, or -1 when there is none; selectCell uses it to
     * clear the previous selection.
     */
    private int lastSelectedCell;

    private boolean blockAnimation;

    /**
     * Each holds View.VISIBLE or View.GONE and starts visible; prefUpdated replaces them from
     * saved booleans, and they apply only to rows after the first.
     */
    private int translationVisibility;
    private int transcriptVisibility;
    private int arabicVisibility;

    /**
     * Raw preference value, scaled in onBindViewHolder: with the default 8, Arabic text gets 32
     * and the other two texts get 16 (setTextSize(float) uses sp).
     */
    private int textSize;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onRepeatClicked(int position);
    }

    /**
     * The list is kept by reference, and selectCell changes the AyatPart objects inside it.
     * Visibility starts fully visible no matter what is saved, and only prefUpdated reads those
     * keys, while textSize is read here.
     */
    public AyatAdapter(Context context, ArrayList<AyatPart> parts, OnItemClickListener listener){
        this.context = context;
        this.parts = parts;
        this.blockAnimation = false;
        lastSelectedCell = -1;
        this.mListener = listener;

        translationVisibility = View.VISIBLE;
        transcriptVisibility = View.VISIBLE;
        arabicVisibility = View.VISIBLE;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        textSize = sharedPrefs.getInt("textSize",8);
        Log.e("","textSize = " + textSize);
    }

    @Override
    public AyatAdapter.AyatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches item views itself; the holder gets
        // the adapter's context for loading fonts.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ayat, parent, false);
        AyatViewHolder vh = new AyatViewHolder(context , v);
        return vh;
    }

    /**
     * Each bind resets listeners, sizes, texts, visibility and background, because a recycled
     * holder still carries the state of the row it last showed.
     */
    @Override
    public void onBindViewHolder(final AyatAdapter.AyatViewHolder holder, final int position) {


        final TextView numTxt = holder.numTxt;
        final TextView arabicTxt = holder.arabicTxt;
        final TextView translationTxt = holder.translationTxt;
        final TextView transcriptTxt = holder.transcriptTxt;
        final LinearLayout linearLayout = holder.linearLayout;
        final View topLineView = holder.topLineView;


        // The listeners capture the position at bind time; notifyDataSetChanged in the selection
        // methods rebinds every row, which refreshes these values.
        holder.repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRepeatClicked(position);
                }
            }
        });


        // click listener
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });


        // Sizes are set on every bind so that a textSize changed by prefUpdated reaches recycled
        // holders after the rebind.
        arabicTxt.setTextSize(textSize*4);
        translationTxt.setTextSize(textSize*2);
        transcriptTxt.setTextSize(textSize*2);

        if (position > 0) {

            // The row number equals the adapter position, so the first numbered row (position 1)
            // shows "1".
            numTxt.setText("" + (position));
            // When Toolbox.versionSupportArabic() returns false, each string passes through
            // ArabicUtilities.reshape before it is displayed.
            arabicTxt.setText(Toolbox.versionSupportArabic() ?
                    parts.get(position).getArabicPart() :
                    ArabicUtilities.reshape(parts.get(position).getArabicPart()));
            translationTxt.setText(Toolbox.versionSupportArabic() ?
                    parts.get(position).getTranslationPart() :
                    ArabicUtilities.reshape(parts.get(position).getTranslationPart()));
            transcriptTxt.setText(Toolbox.versionSupportArabic() ?
                    parts.get(position).getTranscriptionPart() :
                    ArabicUtilities.reshape(parts.get(position).getTranscriptionPart()));

            numTxt.setVisibility(View.VISIBLE);
            arabicTxt.setVisibility(arabicVisibility);
            translationTxt.setVisibility(translationVisibility);
            transcriptTxt.setVisibility(transcriptVisibility);


            // INVISIBLE keeps the line's space in numbered rows, while the first row uses GONE to
            // drop it entirely.
            topLineView.setVisibility(View.INVISIBLE);

        } else {

            // The first row ignores arabicVisibility: its Arabic text is always visible and the
            // other views are removed.
            arabicTxt.setText(Toolbox.versionSupportArabic() ?
                    parts.get(position).getArabicPart() :
                    ArabicUtilities.reshape(parts.get(position).getArabicPart()));
            arabicTxt.setVisibility(View.VISIBLE);
            numTxt.setVisibility(View.GONE);
            translationTxt.setVisibility(View.GONE);
            transcriptTxt.setVisibility(View.GONE);

            topLineView.setVisibility(View.GONE);

        }

        // The background is set in both branches so a recycled holder does not keep the selected
        // banner.
        if (parts.get(position).isSelected()){

            linearLayout.setBackgroundResource(R.drawable.lib_banner);

            if (position == 0) {

                // Pulse: scale up from 1 to 1.3 over 400 ms, then the second set waits out a 400
                // ms start delay and scales back over 200 ms, 600 ms in total. It runs again
                // whenever the first row is rebound while selected.
                final ObjectAnimator anim1 = ObjectAnimator.ofFloat(arabicTxt, "scaleX", 1f, 1.3f);
                final ObjectAnimator anim2 = ObjectAnimator.ofFloat(arabicTxt, "scaleY", 1f, 1.3f);

                final ObjectAnimator anim3 = ObjectAnimator.ofFloat(arabicTxt, "scaleX", 1.3f, 1f);
                final ObjectAnimator anim4 = ObjectAnimator.ofFloat(arabicTxt, "scaleY", 1.3f, 1f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(anim1, anim2);
                animatorSet.setDuration(400);
                animatorSet.start();

                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(anim3, anim4);

                animatorSet2.setStartDelay(400);
                animatorSet2.setDuration(200);
                animatorSet2.start();

            }

        }else {
                linearLayout.setBackgroundResource(R.drawable.cell_shadow7);
        }

    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    /**
     * Looks up the row's views once per holder and applies the font from "fonts/arabic.ttf" to the
     * Arabic text.
     */
    public static class AyatViewHolder extends RecyclerView.ViewHolder {

        public TextView numTxt;
        public TextView arabicTxt;
        public TextView translationTxt;
        public TextView transcriptTxt;
        public LinearLayout linearLayout;
        public View topLineView;
        public ImageView repeatBtn;

        public AyatViewHolder(Context context, View view) {
            super(view);

            numTxt = view.findViewById(R.id.num_txt);
            arabicTxt = view.findViewById(R.id.arabic_txt);
            translationTxt = view.findViewById(R.id.translation_txt);
            transcriptTxt = view.findViewById(R.id.transcript_txt);
            linearLayout = view.findViewById(R.id.ll);
            topLineView = view.findViewById(R.id.top_line);
            repeatBtn = view.findViewById(R.id.repeatBtn);

            Typeface tfArabicFit = Typeface.createFromAsset(context.getAssets(), "fonts/arabic.ttf");
            Typeface tfEnglish = Typeface.createFromAsset(context.getAssets(), "fonts/gentium.ttf");

            arabicTxt.setTypeface(tfArabicFit);
        }
    }

    /**
     * Example: with lastSelectedCell 2 and cell 5 unselected, part 2 is cleared, part 5 is
     * selected and lastSelectedCell becomes 5. Tapping 5 again returns early, so it stays
     * selected. An index outside 0..size-1 makes parts.get throw.
     */
    public void selectCell(int cellNumber){

        // do nothing if the same cell is tapped
        if (this.lastSelectedCell == cellNumber) return;

        // unselect the previously selected cell
        boolean isAlreadySelected;
        AyatPart tappedPart = parts.get(cellNumber);
        isAlreadySelected = tappedPart.isSelected();

        if (lastSelectedCell > -1){

            parts.get(lastSelectedCell).setSelected(false);
        }

        if (isAlreadySelected){

            tappedPart.setSelected(false);
        }
        else {

            tappedPart.setSelected(true);
        }

        blockAnimation = true;

        lastSelectedCell = cellNumber;
        // Every row is rebound so that both the old and the new cell redraw their backgrounds.
        notifyDataSetChanged();

    }

    public void blockAnimations(boolean blockAnimation){

        this.blockAnimation = blockAnimation;
    }

    /**
     * Clearing every flag and resetting the index to -1 lets the next selectCell proceed for any
     * cell, including the one tapped last.
     */
    public void deselectAllCells(){

        for (AyatPart part : parts){
            part.setSelected(false);
        }
        blockAnimation = true;

        lastSelectedCell = -1;
        notifyDataSetChanged();
    }

    /**
     * Grows the row from half width, zero height and half opacity to full size over 300 ms.
     */
    public static void setAnimation(AyatViewHolder holder, int position) {
        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder.linearLayout, "scaleX", 0.5f, 1f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(holder.linearLayout, "scaleY", 0f, 1f);
        final ObjectAnimator anim3 = ObjectAnimator.ofFloat(holder.linearLayout, "alpha", 0.5f, 1f);

        // Animate several properties together using an AnimatorSet
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2, anim3);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void prefUpdated(){

        // The list is replaced by a freshly generated one, so the list given to the constructor is
        // no longer shown. lastSelectedCell is reset because the old index referred to the
        // replaced list.
        parts = Toolbox.genParts(context , false);
        lastSelectedCell = -1;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing keys default to true, so a view stays visible until its preference is turned
        // off.
        translationVisibility = sharedPrefs.getBoolean("translation",true) == true ? View.VISIBLE : View.GONE;
        transcriptVisibility = sharedPrefs.getBoolean("transcription",true) == true ? View.VISIBLE : View.GONE;
        arabicVisibility = sharedPrefs.getBoolean("arabic",true)== true ? View.VISIBLE : View.GONE;

        textSize = sharedPrefs.getInt("textSize" , 8);

        Log.e("","textSize = " + textSize);
        notifyDataSetChanged();
    }




}
