package com.duapps.ad.video;

public final class R {
}
