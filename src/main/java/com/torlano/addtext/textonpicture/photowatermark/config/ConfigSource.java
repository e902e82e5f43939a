/*
 * Empty abstract base that ConfigLoader extends; it declares no members.
 */
package com.torlano.addtext.textonpicture.photowatermark.config;

public abstract class ConfigSource {
}
