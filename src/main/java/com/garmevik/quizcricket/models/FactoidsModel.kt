package com.garmevik.quizcricket.models

/**
 * OwnPaceFragment only keeps an (always empty) list of these; no member is read.
 */
class FactoidsModel
