package bkds.xkd.coverphoto.mainemojy.TextSticky;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that fits its text size to its box: the size given to setTextSize is the largest it
 * may use. It can paint its text with a texture image (gradientPath) or a colour blend.
 */
public class ResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_PX = 8f;
    /** Image file whose pixels paint the letters; null paints them in the text colour. */
    public String gradientPath;
    /**
     * Upper bound in pixels for the fitted size. It starts as the size set by the layout
     * attributes.
     */
    private float maxTextSize;
    private boolean sizeCacheEnabled;
    /**
     * Holds the text, box size and cap of the last fit; null forces a refit.
     */
    private String fittedKey;
    private float spacingMult = 1f;
    private float spacingAdd = 0f;
    private int shaderRed, shaderGreen, shaderBlue;
    private int textureOffsetX, textureOffsetY, textureSize;
    private float textAlpha = 1f;
    private String texturePath;
    private Bitmap texture;

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    /** Keeps the last fitted size while the text and the box stay the same. */
    public void setEnableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        fittedKey = null;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Only the cap is stored here. The shown size comes from adjustTextSize, which calls
        // super.setTextSize so that this override is not entered again.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        fittedKey = null;
        adjustTextSize();
    }

    public void setTextShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void clearTextShadow() {
        setShadowLayer(0, 0, 0, Color.TRANSPARENT);
    }

    /** A colour that the letters blend into from top to bottom; 0, 0, 0 turns the blend off. */
    public void setShaderColors(int red, int green, int blue) {
        shaderRed = red;
        shaderGreen = green;
        shaderBlue = blue;
        invalidate();
    }

    public void setSpacing(float multiplier, float add) {
        spacingMult = multiplier;
        spacingAdd = add;
        // TextView.setLineSpacing takes the added amount first, then the multiplier.
        setLineSpacing(add, multiplier);
        fittedKey = null;
        adjustTextSize();
    }

    /** Shifts the texture by the offsets and, when size is above 0, scales it to that many pixels wide. */
    public void setTexture(int offsetX, int offsetY, int size) {
        textureOffsetX = offsetX;
        textureOffsetY = offsetY;
        textureSize = size;
        invalidate();
    }

    /** Draws the letters at alpha (0 to 1); mode 0, the only one used, fades the whole text. */
    public void setAlphaMode(float alpha, int mode) {
        textAlpha = alpha;
        invalidate();
    }

    /** Picks the largest text size up to the given one at which the text fits inside the box. */
    public void adjustTextSize() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before layout the box has no size, so the fit waits for onSizeChanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText();
        // For example "Hi|300x120|96.0"; a change in any of the three parts causes a refit.
        String key = text + "|" + width + "x" + height + "|" + maxTextSize;
        if (sizeCacheEnabled && key.equals(fittedKey)) {
            return;
        }
        // The copy keeps the trial sizes off the paint that draws the text.
        TextPaint paint = new TextPaint(getPaint());
        float low = MIN_TEXT_SIZE_PX;
        // The search runs between 8 px and the cap and stops within half a pixel. If the cap is
        // below 8, or nothing fits, the result is 8.
        float high = Math.max(low, maxTextSize);
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            if (fits(text, paint, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        fittedKey = key;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    private boolean fits(CharSequence text, TextPaint paint, int width, int height) {
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(getIncludeFontPadding())
                .build();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return layout.getHeight() <= height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Shader shader = null;
        if (gradientPath != null) {
            // The file is decoded only when the path changes, so each frame reuses the bitmap. A
            // failed decode leaves texture null, and the text is drawn without a texture.
            if (!gradientPath.equals(texturePath)) {
                texturePath = gradientPath;
                texture = BitmapFactory.decodeFile(gradientPath);
            }
            if (texture != null) {
                // REPEAT tiles the texture over text that is larger than the image.
                shader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Matrix matrix = new Matrix();
                if (textureSize > 0) {
                    // A 200-pixel-wide texture with size 400 is drawn at scale 2.
                    float scale = (float) textureSize / texture.getWidth();
                    matrix.setScale(scale, scale);
                }
                // The translation is applied after the scale, so the offsets are in view pixels,
                // not texture pixels.
                matrix.postTranslate(textureOffsetX, textureOffsetY);
                shader.setLocalMatrix(matrix);
            }
        } else if (shaderRed != 0 || shaderGreen != 0 || shaderBlue != 0) {
            // The blend runs over the view's full height, from the text colour at the top to the
            // blend colour at the bottom.
            shader = new LinearGradient(0, 0, 0, getHeight(), getCurrentTextColor(),
                    Color.rgb(shaderRed, shaderGreen, shaderBlue), Shader.TileMode.CLAMP);
        }
        // The shader is set on every draw, even when null, so a removed texture or blend does not
        // linger on the shared paint.
        getPaint().setShader(shader);
        if (textAlpha < 1f) {
            // An offscreen layer fades the text, shadow and shader together; alpha 0.5 gives 128.
            int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), Math.round(textAlpha * 255));
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
