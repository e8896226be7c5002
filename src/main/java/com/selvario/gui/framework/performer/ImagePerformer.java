/*
 * Animates a performer by cycling through the images held in an Option. nextMotion counts screen
 * updates and steps frameIndex once every speed calls, playing any sound mapped to the new frame.
 * draw maps that frame to an image index and draws the image centred on pos. setImages sizes the
 * performer from the first image and, through setFrameIndexes, restarts the animation by zeroing
 * count, frameIndex and looped. initImpl installs the given Option, or keeps the current one, and
 * applies it again; setImages writes into that same Option object, so a caller holding the Option
 * sees the change.
 */
package com.selvario.gui.framework.performer;

import com.selvario.gui.framework.Performer;
import com.selvario.image.UtilDraw;
import com.selvario.res.RES;
import com.selvario.sound.SKClip;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 一定間隔でイメージを切り替えるアニメーションをするPerformer。
 * 必要な画像はすべてOptionにセットしておく。
 */
public abstract class ImagePerformer extends Performer {
    
    public static class Option {
        Image[] images; // このImagePerformerに関連するイメージすべて
        int speed; // アニメーションの速さ。画面更新１回で次の画像に切り替える場合は1
        /**
         * Entries index into images; an entry of 1000 or more, or 10000 or more, also flips the
         * image, as decoded in draw.
         */
        int[] frameIndexes; // 同じイメージを繰り返して再生する場合に使う。nullでも可

        Map sounds; // フレーム番号からそのフレームで鳴らすSKClipへのマップ

        public Option(Image[] images, int speed) {
            this(images, speed, null, (Map) null);
        }

        public Option(Image[] images, int speed, int[] frameIndexes) {
            this(images, speed, frameIndexes, (Map) null);
        }

        /**
         * @param soundsData
         *    何フレーム目でどのSEを鳴らすかを指定する文字列。
         *    "フレーム番号=SE名,|フレーム番号=SE名,|..." という形
         */
        public Option(Image[] images, int speed, int[] frameIndexes, String soundsData) {
            this(images, speed, frameIndexes, parseSoundsData(soundsData));
        }

        public Option(Image[] images, int speed, int[] frameIndexes, Map sounds) {
            this.images = images;
            this.speed = speed;
            this.frameIndexes = frameIndexes;
            // A null map becomes the shared empty NULLMAP, so nextMotion can call get without a
            // null check.
            this.sounds = sounds != null ? sounds : NULLMAP;
        }

        /**
         * Splits on '|', and each token needs both '=' and ',' because the name is read up to the
         * comma. For example, "3=hit,|7=jump," gives {3 → se/hit, 7 → se/jump}. A token lacking
         * either character throws, and a repeated frame keeps the last sound.
         */
        private static Map parseSoundsData(String soundsData) {
            StringTokenizer tk = new StringTokenizer(soundsData, "|");
            Map sounds = new HashMap();

            while (tk.hasMoreTokens()) {
                String param = tk.nextToken();
                int eq = param.indexOf('=');
                int comma = param.indexOf(',');
                Integer frame = Integer.valueOf(param.substring(0,eq));
                String audio = param.substring(eq+1, comma);
                sounds.put(frame, RES.getSound("se/" + audio , SKClip.AUDIO_CLIP));
            }

            return sounds;
        }

        public static final Map NULLMAP = new HashMap();
    }

    protected Option option; // セットしたイメージ一覧

    protected boolean hReverse;
    protected boolean vReverse;

    protected int frameIndex; // 現在画面に表示されているフレーム
    protected boolean looped; // アニメーションを一巡したか

    private int count; // speedのためのカウンタ

    public ImagePerformer() {
        // Until initImpl supplies an Option, the performer shows one error image with speed 0,
        // which keeps it on that image.
        option = new Option(new Image[] {RES.getImage("error.png", false)}, 0);
        hReverse = false;
        vReverse = false;
    }

    protected void initImpl(Object imageOption, Object o) {
        if (imageOption instanceof Option) {
            option = (Option)imageOption;
        }
        setImages(option.images, option.speed);
        setFrameIndexes(option.frameIndexes);
    }

    // アニメーションで切り替えて使う画像を設定する
    public void setImages(Image[] images, int speed) {
        option.images = images;
        option.speed = speed;
        // Size and half size come from the first image only, so every frame is measured and
        // centred as that size; an empty array throws here.
        size.width = images[0].getWidth(null);
        size.height = images[0].getHeight(null);
        halfSize.width = size.width / 2;
        halfSize.height = size.height / 2;
        setFrameIndexes(option.frameIndexes);
    }

    // アニメーションせず一枚絵にしたい時用
    public void setImage(Image image) {
        setImages(new Image[] { image }, 0);
    }

    // アニメーションスタート
    // アニメーションの順番を指定する場合はimages中のインデクスの配列を指定する。
    public void setFrameIndexes(int[] frameIndexes) {
        option.frameIndexes = frameIndexes;
        count = 0;
        frameIndex = 0;
        looped = false;
    }

    protected void dispose() {}

    // 戻り値はisFinishedの値
    protected boolean nextMotion() {
        count++;

        // With speed 3 the frame advances on calls 3, 6, 9 and so on. With speed 0 the test is not
        // met at the start, since count is already 1 when first compared.
        if (count == option.speed) {
            count = 0;

            if (option.frameIndexes == null) {
                // Wrapping to 0 marks one full pass. For example, with 4 images the frames run 1,
                // 2, 3, 0, and looped turns true on the fourth step.
                frameIndex = (frameIndex+1)%option.images.length;
            } else {
                frameIndex = (frameIndex+1)%option.frameIndexes.length;
            }

            if (frameIndex == 0) {
                looped = true;
            }

            // The sound is looked up by the frame position just reached, not the image index, so a
            // sound for frame 0 plays only on wrap-around, not when the animation starts.
            SKClip seObj = (SKClip)option.sounds.get(Integer.valueOf(frameIndex));
            if (seObj != null) {
                manager.soundManager.play(seObj);
            }
        }

        // Always false, so the animation alone never ends the performer; overriding methods such
        // as Part's decide that.
        return false;
    }

    protected void draw(Graphics2D g) {
        int imageIndex = (option.frameIndexes == null) ? frameIndex : option.frameIndexes[frameIndex];
        boolean vr = vReverse;
        boolean hr = hReverse;

        // 10000以上なら上下反転、1000以上なら左右反転
        if (imageIndex >= 10000) {
            vr = true;
            imageIndex -= 10000;
        }

        if (imageIndex >= 1000) {
            hr = true;
            imageIndex -= 1000;
        }

        UtilDraw.drawImageCenter(g, option.images[imageIndex], (int)pos.x, (int)pos.y, hr, vr);
    }
}
