/*
 * Reuses the about-us screen with the salient features endpoint and title.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

import com.example.habib.metermarkcustomer.appUtils.APIs

class SalientFeaturesActivity : AboutUsActivity() {
    override val url = APIs.salientFeatures
    override val heading = "Salient Features"
}
