/*
 * Adds straight movement and a hit box to the image animation. Each nextMotion steps pos by
 * direction, ends the performer once it is fully outside the field, and moves hitRect along with
 * it.
 */
package com.selvario.gui.framework.performer;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * 一定間隔でイメージを切り替えるアニメーションをするPerformer。
 * 必要な画像はすべてOptionにセットしておく。
 */
public abstract class SimpleAnimationPerformer extends ImagePerformer {
    protected Rectangle hitRect;
    
    public SimpleAnimationPerformer() {
        hitRect = new Rectangle();
    }

    public void setImages(Image[] images, int speed) {
        super.setImages(images, speed);
        // The hit box is inset 2 pixels on each side. For example, a 32×32 image centred at
        // (100,100) gets x=86, y=86 and a size of 28×28.
        hitRect.setBounds((int)pos.x-halfSize.width+2, (int)pos.y-halfSize.height+2, size.width-4, size.height-4);
    }

    public void notify(int notifyState) {}

    protected boolean nextMotion() {
        super.nextMotion();
        pos.translate(direction);

        // 画面の外に出たかどうかのチェック
        if (pos.x < - halfSize.width|| pos.x > field.getWidth()+halfSize.width ||
        pos.y < -halfSize.height || pos.y > field.getHeight() + halfSize.height) {
            return true;
        }

        hitRect.setLocation((int)pos.x-halfSize.width+2, (int)pos.y-halfSize.height+2);

        return false;
    }

    protected boolean isHit(Rectangle r) {
        return hitRect.intersects(r);
    }
}
