/*
 * An image view that sizes itself from one measured side and a width-to-height ratio, read from
 * XML attributes or set in code, and loads its picture through ImageUtil from a resource id or a
 * path. onMeasure keeps the measured base side and derives the other side from the ratio. The
 * setters for base side and ratio clear the kept size so the next pass measures afresh. The image
 * setters only store values, and apply loads them and redraws.
 */
package jwtc.android.chess.view_helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import jwtc.android.chess.R;

public class DimenImageView extends AppCompatImageView {

    public final static String BASE_WIDTH = "width";
    public final static String BASE_HEIGHT = "height";
    private String mBaseDimen;
    /**
     * Width divided by height; a zero read from XML is replaced by 1.
     */
    private float mRatio;
    /**
     * Last positive base size seen in onMeasure, or -1 after a setter resets it; a later pass that
     * measures zero falls back to this value.
     */
    private int mDimenSize;
    private int mImgRes;
    private String mImgPath;

    public DimenImageView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public DimenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public DimenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context _context, AttributeSet attrs, int defStyleAttr, int defStyleRes){

        TypedArray a = _context.obtainStyledAttributes(attrs, R.styleable.DimenImageView, defStyleAttr, defStyleRes);

        mBaseDimen = a.getString(R.styleable.DimenImageView_baseDimen);
        mRatio = a.getFloat(R.styleable.DimenImageView_ratio, 1);
        mImgRes = a.getResourceId(R.styleable.DimenImageView_imgRes, 0);

        if(mRatio == 0){
            mRatio = 1;
        }

        a.recycle();

        if(mImgRes != 0) {
            ImageUtil.loadImage(this, mImgRes);
        }

    }

    public void apply(){
        if(mImgRes != 0) {
            ImageUtil.loadImage(this, mImgRes);
        }
        // A non-empty path is loaded after the resource id, so when both are set the path load
        // runs last.
        if(mImgPath != null && mImgPath.length() > 0) {
            ImageUtil.loadImage(this, mImgPath);
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(mBaseDimen == null) {
            return;
        }

        boolean isWidth = mBaseDimen.equals(BASE_WIDTH);

        int nBaseSize = isWidth ? getMeasuredWidth() : getMeasuredHeight();

        if(nBaseSize > 0){
            mDimenSize = nBaseSize;
        }

        if(mDimenSize > 0){
            // Example: a base width measured at 300 with ratio 1.5 gives 300 by 200, while a base
            // height of 300 with the same ratio gives 450 by 300.
            int nNewWidth = isWidth ? mDimenSize : (int)(mDimenSize * mRatio);
            int nNewHeight = isWidth ? (int)(mDimenSize / mRatio) : mDimenSize;

            setMeasuredDimension(nNewWidth, nNewHeight);

        }


    }

    public String getBaseDimen(){

        // Any value other than width, including null, is reported as height, matching onMeasure,
        // which treats every non-width string as height.
        if(mBaseDimen == null || !mBaseDimen.equals(BASE_WIDTH)){
            return BASE_HEIGHT;
        }
        else{
            return BASE_WIDTH;
        }

    }

    public DimenImageView setBaseDimen(String _baseDimen){
        mBaseDimen = _baseDimen;
        mDimenSize = -1;
        return this;
    }

    public float getRatio(){
        return mRatio;
    }

    public DimenImageView setRatio(float _ratio){
        mRatio = _ratio;
        mDimenSize = -1;
        return this;
    }

    public int getImgRes(){
        return mImgRes;
    }

    public DimenImageView setImgRes(int _imgRes){
        mImgRes = _imgRes;
        return this;
    }

    public String getImgPath(){
        return mImgPath;
    }

    public DimenImageView setImgPath(String _imgPath){
        mImgPath = _imgPath;
        return this;
    }
}
