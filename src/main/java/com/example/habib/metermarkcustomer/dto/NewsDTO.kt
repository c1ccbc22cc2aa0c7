/*
 * News reply: a status code and the News rows as received.
 */
package com.example.habib.metermarkcustomer.dto

import com.example.habib.metermarkcustomer.db.entities.News

class NewsDTO(val status: Int, val aboutUsDetails: List<News>)
