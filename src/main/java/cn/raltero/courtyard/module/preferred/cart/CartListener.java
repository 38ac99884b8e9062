/*
 * Callbacks for cart show, hide, edit start and edit end, dispatched by CartRegistry's notify
 * methods.
 */
package cn.raltero.courtyard.module.preferred.cart;

/**
 * 购物车监听器
 */
public interface CartListener{

    public abstract void onShow ();

    public abstract void onHide ();

    public abstract void onEditStart ();

    public abstract void onEditEnd ();
}
