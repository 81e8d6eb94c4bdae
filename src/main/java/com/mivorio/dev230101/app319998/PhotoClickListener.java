/*
 * Lets a caller be told which photo index was chosen to open.
 */
package com.mivorio.dev230101.app319998;

public interface PhotoClickListener
{
    void openPhoto(int index);
}
