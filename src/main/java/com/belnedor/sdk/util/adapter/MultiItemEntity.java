/*
 * Lets an item report an integer type that tells its kind apart.
 */
package com.belnedor.sdk.util.adapter;

public interface MultiItemEntity {

    int getItemType();

}
