// Stand-in for the libGDX Android backend's configuration: the stand-in backend reads none of it.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
