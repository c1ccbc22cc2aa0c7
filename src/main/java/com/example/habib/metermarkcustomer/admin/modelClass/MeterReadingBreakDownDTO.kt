package com.example.habib.metermarkcustomer.admin.modelClass

/** The meter-status breakdown answers with the readings breakdown's list, so its rows are reading rows. */
class MeterReadingBreakDownDTO : ReadingBreakDownDTO()
