package com.mivorio.dev230101.app319998;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a
{
    @Override
    public void a(f_2 builder)
    {
        // Apply options to the builder here.
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
