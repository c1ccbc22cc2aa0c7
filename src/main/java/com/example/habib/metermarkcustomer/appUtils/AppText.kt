/*
 * Holds the app's shared string constants, which fall into three groups. The first is user-facing
 * text for errors, progress and results. The second is keys for preferences and intent extras, and
 * the third is names used for saved image files. Key constants are lookups rather than display
 * text; for example, APIRequest reads the stored user under organizationUser. The same constant
 * must therefore be used wherever a value is both stored and read.
 */
package com.example.habib.metermarkcustomer.appUtils

object AppText {
    /*Error Messages*/
    const val PARSE_ERROR_MESSAGE = "Sorry!\nA Data Parse Error has occurred"
    const val AUTHENTICATION_ERROR_MESSAGE = "Sorry!\nAuthentication Failed. Please try again later"
    const val NETWORK_ERROR_MESSAGE = "Sorry!\nA Network Error has occurred"
    const val CONNECTION_TIMEOUT_ERROR_MESSAGE = "Sorry!\nConnection has timed out. Please try again later"
    const val NO_INTERNET_MESSAGE_MESSAGE = "No internet connection!\nPlease check your network and try again"
    const val SOMETHING_WRONG = "Something went wrong.\nPlease try again later!"

    const val orgName:String = "Sample Water Board"
    /**
     * From here, values are storage keys; changing one makes anything saved under the old value
     * unreachable.
     */
    const val isLoggedIn = "isLoggedIn"
    const val userDetail = "userDetail"
    const val customerId = "customerId"
    const val customerNo = "customerNo"
    const val code = "code"
    /**
     * APIRequest.getHeaders reads the User header value from shared preferences under this key.
     */
    const val organizationUser = "organizationUser"

    const val merchantSecret = "merchantSecret"
    const val merchantId = "merchantId"
    const val customerTapType = "customerTapType"
    const val oldSystemId = "oldSystemId"
    const val paramsFetched = "paramsFetched"
    const val tariffParams = "tariffParams"
    const val calculationType = "calculationType"
    /**
     * Display text again, shown to the user rather than used as a key.
     */
    const val noComments = "You have not posted any feedback/comment yet!"
    const val loginText = "Logging in, please wait.."
    const val feedText = "Sending feedback. Please wait.."

    const val userId = "userId"
    const val complaintType = "Fetching complaint types. Please wait.."
    const val spinnerInfo = "Please select complaint type"
    const val feedSuccess = "Your feedback has been sent.\nWe'll response as soon as possible. Thank you"
    const val wrong = "Something went wrong, please try again later!"
    const val fetchingData = "Fetching data, please wait.."
    const val isAdminLoggedIn = "isAdminLoggedIn"


    /*Simple Texts*/
    const val success = "Success!"
    const val error = "Error!"
    const val info = "Info!"
    /**
     * Keys rather than display text, despite sitting under the simple texts heading.
     */
    const val status = "status"
    const val message = "message"
    const val savedNotification = "savedNotification"
    const val savedFeedback = "savedFeedback"
    const val fcmToken = "fcmToken"
    const val photoUrl = "photoUrl"

    /*Other Texts*/
    const val response = "response:: "
    /**
     * Intent extra keys; the sender and the receiver must use the same constant.
     */
    const val intentListType = "listType"
    const val intentTitle = "title"


    /*Image files*/
    const val dirName = "images"
    /**
     * Differs from dirName only in letter case, so the two name separate directories on a
     * case-sensitive file system.
     */
    const val dirNameforImages = "Images"
    const val childName = "meter.jpg"
    /**
     * Includes the leading dot, so it can be appended directly to a base name such as name.
     */
    const val extension = ".jpg"
    const val name = "image"
}
