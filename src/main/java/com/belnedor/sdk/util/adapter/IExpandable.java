package com.belnedor.sdk.util.adapter;

import java.util.List;

/**
 * Tree node: getLevel gives its depth, getSubItems its children.
 */
public interface IExpandable<T> {

    /**
     * get the sub items list
     */
    List<T> getSubItems();

    /**
     * @return if is expanded
     */
    boolean isExpanded();

    /**
     * expand the subItems layout or collapse the subItems layout
     */
    void setExpanded(boolean expanded);

    /**
     * @return the level to node in tree structure
     */
    int getLevel();
}
