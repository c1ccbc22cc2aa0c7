/*
 * Keeps every endpoint URL as a compile-time constant built from one server base and three
 * sub-paths: admin, customer and billing. Customer endpoints scoped to the organization already
 * end with its id. URLs ending in a slash are built to have an identifier appended by the caller.
 * Admin endpoints get no suffix here.
 */
package com.example.habib.metermarkcustomer.appUtils

object APIs{
    /**
     * Inserted into every organization-scoped URL, so changing it retargets all of them at once.
     */
    private const val ORGANIZATION_ID = "1"
    /**
     * The URL of the server
     */
    private const val header: String = "https://tariff-server.example/WaterTariffSystem-web/webresources"
    /**
     * These three prefixes are joined at compile time; for example, login resolves to the base,
     * then "/customer", then "/login".
     */
    private const val adminAPI = "$header/admin"
    private const val customerAPI = "$header/customer"
    private const val billingAPI = "$header/billing"

    /**
     * APIs for user
     */
    const val login: String = "$customerAPI/login"
    const val tariffDetails: String = "$customerAPI/allTariffDetails/$ORGANIZATION_ID"
    /**
     * Sits under an info path directly below the base rather than under the customer prefix.
     */
    const val tariff_params: String = "$header/info/tariffparamsdedicated/"
    const val organizationBasicDetail: String = "$customerAPI/organizationBasicDetail/$ORGANIZATION_ID"
    const val organizationUser: String = "$customerAPI/organizationUser/$ORGANIZATION_ID"
    const val contactList: String = "$customerAPI/contactList/$ORGANIZATION_ID"
    const val news: String = "$customerAPI/newsAndUpdate/$ORGANIZATION_ID"
    const val salientFeatures: String = "$customerAPI/salientFeatures/$ORGANIZATION_ID"
    const val sliderImages: String = "$customerAPI/sliderImages/$ORGANIZATION_ID"
    const val staffCommittee: String = "$customerAPI/staffCommittee/$ORGANIZATION_ID"
    /**
     * The trailing slash means the caller appends an identifier, such as a customer number.
     */
    const val readingHistory: String = "$customerAPI/reading/"
    const val customerStatement: String = "$customerAPI/statement/"
    /**
     * Unlike customerStatement, this has no trailing slash, so any parameters must go elsewhere
     * than the path end.
     */
    const val billingStatement: String = "$billingAPI/statement"
    const val saveCustomerReadingEntry:String = "$customerAPI/saveCustomerReadingEntry"
    const val payment = "$billingAPI/payment"
    const val comment: String = "$customerAPI/complain/"

    /**
     * Points at the complaintType path even though the constant is named commentType.
     */
    const val commentType: String = "$customerAPI/complaintType/$ORGANIZATION_ID"
    const val feedback: String = "$customerAPI/feedback/"
    const val aboutUs: String = "$customerAPI/aboutUs/$ORGANIZATION_ID"


    /*admin APIs*/
    const val adminLogin: String ="$adminAPI/loginRequest"
    /**
     * Admin summary and breakdown endpoints take no organization id in the path.
     */
    const val meterStatusSummary: String = "$adminAPI/meterStatusSummary"
    const val meterStatusBreakdown: String = "$adminAPI/meterStatusBreakdown"
    const val bankDetailsSummary: String = "$adminAPI/bankDetailsSummary"
    const val customerSummary: String = "$adminAPI/customerSummary"
    const val customerBreakdown: String = "$adminAPI/customerBreakdown"
    const val outstandingSummary: String = "$adminAPI/outstandingSummary"
    const val collectionSummary: String = "$adminAPI/collectionSummary"
    const val collectionBreakdown: String = "$adminAPI/collectionBreakdown"
    const val advanceAmountSummary: String = "$adminAPI/advanceAmountSummary"
    const val closingStockSummary: String = "$adminAPI/closingStockSummary"
    const val readingsSummary: String = "$adminAPI/readingsSummary"
    const val readingsBreakdown: String = "$adminAPI/readingsBreakdown"
}
