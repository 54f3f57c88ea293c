package com.garmevik.quizcricket.models

/** One item of get-received-challenges: a challenge another player sent this player. */
class ReceivedChallengeModel : ChallengeModel()
