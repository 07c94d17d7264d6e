// Stand-in for Firebase's KTX entry point com.google.firebase.ktx.Firebase: the receiver of the product extension properties.
package com.google.firebase.ktx

object Firebase
