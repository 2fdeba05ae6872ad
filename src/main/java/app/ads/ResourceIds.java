/*
 * Exposes the ad unit's string resource ID, an int to resolve through a Context, not the unit text
 * itself.
 */
package app.ads;

import com.norlalix.android.caixinhapromessas.R;

public final class ResourceIds {

  public static final int adUnitId = R.string.ADS_UNIT_ID;
}
