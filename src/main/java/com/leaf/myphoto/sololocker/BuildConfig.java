package com.leaf.myphoto.sololocker;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
