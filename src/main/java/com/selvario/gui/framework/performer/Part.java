/*
 * Keeps an attached performer at a fixed offset from its parent. initImpl reads that offset from
 * pos, then each nextMotion runs the animation and resets pos to the parent's position plus the
 * offset. The part ends when its parent becomes inactive, or after one pass when is(ATTR_NOTHING)
 * holds.
 */
package com.selvario.gui.framework.performer;

import com.selvario.gui.framework.Performer;
import com.selvario.gui.framework.Point2;

/**
 * Performer内部の付属品となるPerformerのためのクラス
 * 位置は親performerの位置からの相対座標で保持する
 */
public abstract class Part extends SimpleAnimationPerformer {
    protected Performer parent;
    protected Point2 relatedPos; // 親performerの位置からの相対座標
        
    public Part() {
        relatedPos = new Point2();
    }
    
    public int getZ() {
        return parent.getZ()-1;
    }

    protected void initImpl(Object parentObj, Object o) {
        // parentObj is passed on as the image option; a Performer is not an Option, so the Option
        // already set stays in use.
        super.initImpl(parentObj, o);
        relatedPos.setLocation(pos);
        
        if (parent == null) {
            parent = (Performer)parentObj;
        }

        // 親performerの位置に相対座標を足して自分の位置を決める
        pos.setLocation(parent.pos.x+relatedPos.x, parent.pos.y+relatedPos.y);
    }
    
    protected boolean nextMotion() {
        // When is(ATTR_NOTHING) holds, the part ends after one full pass of its animation.
        if (is(ATTR_NOTHING) && looped) {
            return true;
        }

        // 親Performerが非表示状態になった時は一緒に消える
        if (!parent.isActive()) {
            return true;
        }

        // Its off-screen result is ignored, and its move by direction is replaced on the next
        // line, so the part only follows its parent.
        super.nextMotion();
        pos.setLocation(parent.pos.x+relatedPos.x, parent.pos.y+relatedPos.y);

        return false;
    }
}
