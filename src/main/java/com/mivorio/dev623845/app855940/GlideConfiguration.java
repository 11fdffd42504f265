package com.mivorio.dev623845.app855940;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(f_2 builder) {
		// Prefers full ARGB_8888 decoding, four bytes per pixel.
		builder.g = (DecodeFormat.PREFER_ARGB_8888);
	}
}
