// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): no ad is ever served.
package com.facebook.ads;

public interface Ad {
}
