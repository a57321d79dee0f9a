/*
 * Declares a ResponseParser that yields an OfficialLetterDto from the letter-URL response.
 */
package com.zenmetec.traveler.mine.view

import com.zenmetec.traveler.mine.dto.OfficialLetterDto
import com.jalrivio.mvvmframex.base.rxhttp.ResponseParser

internal class OfficialLetterResponseParser : ResponseParser<OfficialLetterDto>()
