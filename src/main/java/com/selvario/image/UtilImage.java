/*
 * Reads images from files, scales them to a target box in one of four `Mode`s and writes the
 * result back out through ImageIO. Each file-based method runs the same pipeline: read, then
 * `createThumbnail` to scale, then `fillBackground` to flatten onto a colour, then `writeTo` in
 * `defaultOutputFormat`. It flushes every intermediate image afterwards. Shared static settings
 * fix the output format and whether result images keep an alpha channel. A few helpers build
 * packed-int images, clear or tint images, and convert an `Image` to a `BufferedImage`.
 */
package com.selvario.image;

import com.selvario.NotFoundException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class UtilImage {
    public enum Mode {
        /**
         * アスペクト比を無視して指定の大きさに引き伸ばす.
         */
        FIT_NOTHING,

        /**
         * アスペクト比を維持して上限をこえない大きさに縮小し,指定の大きさの中央に配置する(残りは余白).
         */
        FIT_WITH_PADDING,

        /**
         * アスペクト比を維持して指定の大きさを余白なく埋める.範囲外はカットされる.
         */
        FIT_WITH_CUT,

        /**
         * アスペクト比を維持して上限をこえない大きさに縮小する.結果の画像はその大きさになる(余白なし).<br>
         * 各指定上限が0の場合,その方向の上限はない.
         */
        PROPOTIONAL
    };
    
    private static String defaultOutputFormat = "JPEG";
    /**
     * Read by `createThumbnail` and `fillBackground`; while false, their results are
     * `TYPE_INT_RGB`, so transparent areas are lost when an image is flattened.
     */
    private static boolean hasAlphaOfConversionImage = false;

    /**
     * Red, green, blue and alpha masks for pixels packed as ARGB in one int, indexed in that order
     * by `createBufferedImage`.
     */
    private static final int[] BIT_MASKS = { 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000 };

    public static BufferedImage createBufferedImage(int width, int height, boolean hasAlpha) {
        return new BufferedImage(width, height, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    public static BufferedImage createBufferedImage(int[] pixels, int width, boolean hasAlpha) {
        // The row count is the integer quotient, so a 1000-element array with width 300 gives 3
        // rows.
        int height = pixels.length / width;
        DataBuffer dataBuffer = new DataBufferInt(pixels, pixels.length);
        // Without alpha the model uses 24 bits and an alpha mask of 0, so the top byte of each int
        // is ignored.
        DirectColorModel colorModel = new DirectColorModel(hasAlpha ? 32 : 24, BIT_MASKS[0], BIT_MASKS[1], BIT_MASKS[2], hasAlpha ? BIT_MASKS[3] : 0);
        WritableRaster writableRaster = Raster.createPackedRaster(dataBuffer, width, height, width, colorModel.getMasks(), null);
        return new BufferedImage(colorModel, writableRaster, true, null);
    }

    /**
     * 引数のImageをクリア(完全に透明化).<br>
     * ARGBの場合,Aチャンネルが0に.<br>
     * 
     * @param image
     */
    public static void clear(Image image) {
        Graphics2D g = (Graphics2D) image.getGraphics();
        // The CLEAR rule sets every covered pixel to zero whatever the current colour, which makes
        // an ARGB image fully transparent.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f));
        g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
        g.setPaintMode();
    }

    /**
     * @param image
     * @param format
     *            return value of {@link ImageIO#getWriterFormatNames()}
     * @param dest
     * @throws IOException
     */
    public static void writeTo(BufferedImage image, String format, File dest) throws IOException {
        ImageIO.write(image, format, dest);
    }

    /**
     * Overwrites the file in place, stretched to exactly w×h without keeping the aspect ratio.
     */
    public static void resize(File file, int w, int h, Color background) throws IOException {
        createAveragingScaledThumbnail(file, file, w, h, background);
    }

    public static Dimension maxsize(File src, int w, int h) throws IOException {
        return maxsize(src, w, h, null);
    }

    public static Dimension maxsize(File src, int w, int h, Color background) throws IOException {
        BufferedImage image = ImageIO.read(src);
        try {
            // A limit of 0 means no limit on that side, and an image already within both limits is
            // returned at its own size without rewriting the file.
            if ((w == 0 || w >= image.getWidth()) && (h == 0 || h >= image.getHeight())) {
                return new Dimension(image.getWidth(), image.getHeight());
            } else {
                BufferedImage thumb = createThumbnail(Mode.PROPOTIONAL, image, w, h);
                BufferedImage destImage = fillBackground(thumb, background);
                // The shrunk image replaces `src` in `defaultOutputFormat`, whatever format the
                // file had before.
                writeTo(destImage, defaultOutputFormat, src);

                thumb.flush();
                destImage.flush();

                return new Dimension(destImage.getWidth(), destImage.getHeight());
            }
        } finally {
            image.flush();
        }
    }

    public static void createProportionalThumbnail(File src, File dest, int w, int h, Color background) throws IOException {
        BufferedImage image = ImageIO.read(src);

        BufferedImage thumb = createThumbnail(Mode.PROPOTIONAL, image, w, h);
        BufferedImage destImage = fillBackground(thumb, background);
        writeTo(destImage, defaultOutputFormat, dest);

        thumb.flush();
        destImage.flush();
        image.flush();
    }

    public static void createAveragingScaledThumbnail(File src, File dest, int w, int h, Color background) throws IOException {
        BufferedImage image = ImageIO.read(src);

        BufferedImage thumb = createThumbnail(Mode.FIT_NOTHING, image, w, h);
        BufferedImage destImage = fillBackground(thumb, background);
        writeTo(destImage, defaultOutputFormat, dest);
        thumb.flush();
        destImage.flush();
        image.flush();
    }

    public static void createPaddedThumbnail(File src, File dest, int w, int h, Color background) throws IOException {
        createPaddedThumbnail(src, dest, w, h, background, defaultOutputFormat);
    }

    public static void createPaddedThumbnail(File src, File dest, int w, int h, Color background, String outputFormat) throws IOException {
        BufferedImage image = ImageIO.read(src);
        // `ImageIO.read` returns null when no reader recognises the file, so this is reported here
        // before any scaling.
        if(image==null) {
            throw new NotFoundException(src+" is not image");
        }

        BufferedImage thumb = createThumbnail(Mode.FIT_WITH_PADDING, image, w, h);
        BufferedImage destImage = fillBackground(thumb, background);

        writeTo(destImage, outputFormat, dest);

        thumb.flush();
        destImage.flush();
        image.flush();
    }

    /**
     * 指定のモードでサムネイル画像を作成する.
     * 
     * @param mode
     * @param src
     * @param w
     * @param h
     * @return
     */
    public static BufferedImage createThumbnail(Mode mode, Image src, int w, int h) {
        if (src == null) {
            throw new NotFoundException(src+" is not image");
        }

        int origWidth = src.getWidth(null);
        int origHeight = src.getHeight(null);

        int newWidth = w;
        int newHeight = h;

        switch (mode) {
        case FIT_NOTHING: {
            // Stretches the whole source onto a w×h canvas and returns at once, ignoring the
            // source aspect ratio.
            BufferedImage destImage = createBufferedImage(w, h, hasAlphaOfConversionImage);
            Graphics2D g = getGraphics(destImage);
            g.drawImage(src, 0, 0, newWidth, newHeight, null);
            g.dispose();
            return destImage;
        }
        case PROPOTIONAL:
        case FIT_WITH_PADDING: {
            // Starts from the original size and only shrinks, never enlarges. For example, 400×300
            // into w=200, h=100: width first gives 200×150, then height gives 133×100 (133.33
            // truncated). A limit of 0 skips that side.
            newWidth = origWidth;
            newHeight = origHeight;
            if (w > 0 && newWidth > w) {
                newHeight = getProportionalHeight(newWidth, newHeight, w);
                newWidth = w;
            }
            if (h > 0 && newHeight > h) {
                newWidth = getProportionalWidth(newWidth, newHeight, h);
                newHeight = h;
            }
            if (mode == Mode.PROPOTIONAL) {
                BufferedImage destImage = createBufferedImage(newWidth, newHeight, hasAlphaOfConversionImage);
                Graphics2D g = getGraphics(destImage);
                g.drawImage(src, 0, 0, newWidth, newHeight, 0,0,origWidth,origHeight,null);
                g.dispose();
                return destImage;
            }
            break;
        }
        case FIT_WITH_CUT: {
            // `width_rc` is the width if scaled to height h, and `height_rc` the height if scaled
            // to width w. The larger fit is kept so the box is fully covered. For example, 400×200
            // into 100×100 gives `width_rc` 200 ≥ 100, so the result is 200×100, and the centring
            // below uses x = -50, cutting 50 pixels from each side.
            int width_rc = getProportionalWidth(origWidth, origHeight, h);
            int height_rc = getProportionalHeight(origWidth, origHeight, w);

            if (width_rc >= w)
                newWidth = width_rc;
            else
                newHeight = height_rc;
            break;
        }
        }

        // Centres the scaled image in the w×h box. Offsets are negative when the image overflows
        // (cut) and positive when it is smaller (padding).
        int x = (w - newWidth) / 2, y = (h - newHeight) / 2;

        // Pixels not covered by the drawing stay transparent, so that fillBackground shows the
        // background there.
        BufferedImage destImage = createBufferedImage(w, h, true);
        Graphics2D g = getGraphics(destImage);

        g.drawImage(src, x, y, x + newWidth, y + newHeight, 0, 0, origWidth,
                origHeight, null);

        g.dispose();
        return destImage;
    }

    /**
     * 背景色で塗りつぶした新しい画像に引数の画像を描画する.
     * 
     * @param image
     * @param background
     *            null => 塗りつぶさない
     * @return
     */
    public static BufferedImage fillBackground(Image image, Color background) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);

        // With no background the canvas keeps its initial zero pixels, so on an RGB canvas
        // transparent areas of `image` come out black.
        BufferedImage destImage = createBufferedImage(w, h, hasAlphaOfConversionImage);
        Graphics2D g = getGraphics(destImage);
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, w, h);
        }
        // Drawn after the fill with the default SrcOver rule, so the background shows through
        // wherever `image` is transparent.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return destImage;
    }

    /**
     * Scales w by `expectHeight`/h in double arithmetic, so the product cannot overflow int before
     * dividing. The cast truncates toward zero, as in 200×100/150 = 133.
     */
    private static int getProportionalWidth(int w, int h, int expectHeight) {
        return (int) ((double) w * expectHeight / h);
    }

    private static int getProportionalHeight(int w, int h, int expectWidth) {
        return (int) ((double) h * expectWidth / w);
    }

    /**
     * @see java.awt.image.RGBImageFilter
     * @param image
     * @return
     */
    public Image makeColoredImage(Image image, final float[] filter) {
        return Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(image.getSource(),
                        new SelectedImageFilter(filter)));
    }
    
    /**
     * Returns a `Graphics2D` set for quality and bilinear interpolation, which governs how
     * `drawImage` smooths pixels when scaling. The caller owns it and must dispose it.
     */
    public static Graphics2D getGraphics(Image image) {
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_ENABLE);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_NORMALIZE);
        return g;
    }

    /**
     * Image を BufferedImage に変換する. background は使用しない.
     * 
     * @param image
     * @return
     */
    public static BufferedImage _convert(Image image, Color background) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // Width and height of -1 grab the whole image. Passing false keeps the image's own colour
        // model rather than forcing default RGB.
        PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, -1, -1, false);
        try {
            pixelGrabber.grabPixels();
        } catch (java.lang.InterruptedException e) {
            e.printStackTrace();
        }
        ColorModel cm = pixelGrabber.getColorModel();
        int w = pixelGrabber.getWidth();
        int h = pixelGrabber.getHeight();
        WritableRaster raster = cm.createCompatibleWritableRaster(w, h);
        BufferedImage converted = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable());
        // `getPixels` returns an int or byte array depending on that model, and `setDataElements`
        // takes either as an Object matching the raster built from the same model.
        converted.getRaster().setDataElements(0, 0, w, h, pixelGrabber.getPixels());

        return converted;
    }

    /**
     * Demo: writes a 200×200 padded thumbnail of the file named in `args[0]` to a temporary JPEG
     * that is deleted on exit, then shows it in an AWT window.
     */
    public static void main(String[] args) throws Exception {
        String format = "jpeg";
        
        File src=new File(args[0]),dest=File.createTempFile("aaa","."+format);
        dest.deleteOnExit();
        int w=200,
                h=200;
        UtilImage.createPaddedThumbnail(src,dest,w,h,null);
        Image image = ImageIO.read(dest);
        // The anonymous frame captures `image`, which works because the local is never reassigned.
        Frame f = new Frame() {
            @Override
            public void paint(Graphics g) {
                g.drawImage(image, 0, 0, this);
            }
        };
        f.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The window has no other shutdown path, so closing it ends the JVM.
                System.exit(0);
            }
        });
        f.setSize(new Dimension(image.getWidth(f), image.getHeight(f)));
        f.setVisible(true);
    }


    /**
     * Scales the red, green and blue components by `filter[0..2]` and leaves alpha alone. The
     * array therefore needs at least three elements.
     */
    private class SelectedImageFilter extends RGBImageFilter {

        private final float[] filter;

        public SelectedImageFilter(float[] filter) {
            this.filter = filter;
            // Safe because `filterRGB` ignores x and y. An indexed image can then be filtered once
            // per palette entry instead of once per pixel.
            canFilterIndexColorModel = true;
        }

        @Override
        public int filterRGB(int x, int y, int argb) {
            Color color = new Color(argb, true);
            float[] array = new float[4];
            color.getComponents(array);
            // Components are floats in 0..1, and the float `Color` constructor throws
            // `IllegalArgumentException` outside that range. Each factor must keep its product
            // within 0..1: for example 0.5 on full red gives 0.5, but 2.0 on 0.8 throws.
            return new Color(array[0] * filter[0], array[1] * filter[1],
                    array[2] * filter[2], array[3]).getRGB();
        }
    }
}
