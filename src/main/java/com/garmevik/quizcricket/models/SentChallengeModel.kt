package com.garmevik.quizcricket.models

/** One item of get-sent-challenges: a challenge this player sent. */
class SentChallengeModel : ChallengeModel()
