/*
 * Checks how adapters pick item layouts from the view type through inflateViewHolder, using one
 * theme-wrapped context and a bare FrameLayout parent.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapter2Test {

    /** One layout serves every view type, several are indexed by the type, a negative type gives no holder. */
    @Test
    public void layoutChosenByViewType() {
        // The AppTheme wrapper lets layouts that use theme attributes inflate, which the plain
        // application context would not allow.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(context);

        TextAdapter single = new TextAdapter();
        assertTrue(single.inflateViewHolder(parent, 0).itemView instanceof TextView);
        // Any non-negative type, 0 or 3 alike, gets the single TextView layout.
        assertTrue(single.inflateViewHolder(parent, 3).itemView instanceof TextView);
        assertNull(single.inflateViewHolder(parent, -1));

        AlbumAdapter two = new AlbumAdapter(context);
        assertNotNull(two.inflateViewHolder(parent, 0).itemView.findViewById(R.id.thumbnail));
        // Type 1 is the ad row: its root is the ad container and its holder a NativeAdViewHolder.
        BaseViewHolder ad = two.inflateViewHolder(parent, 1);
        assertEquals(R.id.ad_container, ad.itemView.getId());
        assertTrue(ad instanceof NativeAdViewHolder);
        // Negative types give null in both the single-layout and the indexed case.
        assertNull(two.inflateViewHolder(parent, -1));
    }
}
