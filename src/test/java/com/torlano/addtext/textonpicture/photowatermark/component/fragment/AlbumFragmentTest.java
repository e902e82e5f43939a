/*
 * Drives the home screen's album list against a media store that the tests fill, and checks how
 * photos become album rows and where native ad rows go. add inserts a photo with an orientation
 * and a taken-at time and returns its row id, which forms part of the album cover path. albums
 * opens the list from the home screen and waits until the adapter holds a given number of rows, so
 * the settings that shape the list must be made before it is called.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.Manifest;
import android.content.ContentUris;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.torlano.addtext.textonpicture.photowatermark.MediaStoreProvider;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.TestSupport;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseAdapter2;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.component.MainActivity;
import com.torlano.addtext.textonpicture.photowatermark.config.Configuration;
import com.torlano.addtext.textonpicture.photowatermark.config.ConfigLoader;
import com.torlano.addtext.textonpicture.photowatermark.provider.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.mediaStore();
        // Read permission is granted up front, so the album list loads without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** One album per folder, newest first, with its photo count and newest photo as "thumb://id/orientation" cover. */
    @Test
    public void groupsPhotosByFolder() throws Exception {
        add("/sd/Screens/c.jpg", 0, 200);
        add("/sd/DCIM/a.jpg", 0, 100);
        // b, taken at 300, is the newest photo overall, so DCIM is listed before Screens, whose
        // newest is 200; its cover carries b's orientation, 90.
        long newest = add("/sd/DCIM/b.jpg", 90, 300);
        add("/sd/Screens/d.jpg", 180, 50);

        BaseAdapter2 adapter = (BaseAdapter2) albums(2).getAdapter();
        ImageItem dcim = adapter.getItem(0);
        ImageItem screens = adapter.getItem(1);
        assertEquals("DCIM", dcim.getLabel());
        // getOrder holds the photo count and getThumbPath the folder path.
        assertEquals(2, dcim.getOrder());
        assertEquals("thumb://" + newest + "/90", dcim.getPath());
        assertEquals("/sd/DCIM", dcim.getThumbPath());
        assertEquals("Screens", screens.getLabel());
        assertEquals(2, screens.getOrder());
        assertEquals("thumb://1/0", screens.getPath());
    }

    /** With the ad switch on, "_AD_n" rows go at i*(interval+1) and show as ad rows. */
    @Test
    public void placesNativeAdRows() throws Exception {
        for (String folder : new String[]{"A", "B", "C"}) {
            add("/sd/" + folder + "/p.jpg", 0, 0);
        }
        // The configuration is changed before albums launches the activity, so the list is built
        // with ads on.
        Configuration config = ConfigLoader.getInstance(RuntimeEnvironment.getApplication()).getConfiguration();
        config.setShowAd(true);
        config.setListNativeAdInterval(2);

        RecyclerView list = albums(5);
        BaseAdapter2 adapter = (BaseAdapter2) list.getAdapter();
        // With an interval of 2, ads go at positions 0×3 = 0 and 1×3 = 3, around the three
        // folders: five rows in all, matching albums(5).
        String[] names = {"_AD_1", "A", "B", "_AD_2", "C"};
        for (int i = 0; i < names.length; i++) {
            ImageItem item = adapter.getItem(i);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (names[i].startsWith("_AD_")) {
                assertEquals(names[i], item.getName());
                assertEquals(R.id.ad_container, row.getId());
                assertTrue(((ViewGroup) row).getChildAt(0) instanceof NativeExpressAdView);
            } else {
                assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            }
        }

        // Recycled holders: each shows its new row's ad, which leaves the row that held it.
        BaseViewHolder first = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        View ad = ((ViewGroup) first.itemView).getChildAt(0);
        // View type 1 is taken here to be the ad row type. Binding a new holder to row 0 moves row
        // 0's existing ad view into it rather than building another one.
        BaseViewHolder fresh = adapter.inflateViewHolder(list, 1);
        adapter.bindViewHolder(fresh, 0);
        assertSame(ad, ((ViewGroup) fresh.itemView).getChildAt(0));
        // Rebinding the old holder to row 3 replaces its child with row 3's own ad; one child
        // means ads are swapped, not stacked.
        adapter.bindViewHolder(first, 3);
        assertEquals(1, ((ViewGroup) first.itemView).getChildCount());
        assertNotSame(ad, ((ViewGroup) first.itemView).getChildAt(0));
    }

    /**
     * Returns the new row's id from the inserted URI.
     */
    private static long add(String path, int orientation, long takenAt) {
        return ContentUris.parseId(MediaStoreProvider.addImage(RuntimeEnvironment.getApplication(), path,
                orientation, takenAt));
    }

    /** Opens the album list from the home screen and waits for its rows. */
    private static RecyclerView albums(int count) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        TestSupport.idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("AlbumFragment")
                .getView().findViewById(R.id.list);
        // Rows load in the background; waiting for the count and then idling lets them be laid
        // out, so view holders can be found by position.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count);
        TestSupport.idle();
        return list;
    }
}
