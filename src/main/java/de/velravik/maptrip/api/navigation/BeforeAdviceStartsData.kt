package de.velravik.maptrip.api.navigation

/**
 * Data class containing the necessary information of the BeforeAdviceStarts event
 * @property speechIndependentSentence SpeechIndependent advice sentence
 * @property additionalAdviceInfo Additional Advice Information
 * @property sentence The advice sentence for the following event
 */
data class BeforeAdviceStartsData(
    val speechIndependentSentence: String,
    val additionalAdviceInfo: String,
    val sentence: String
)
