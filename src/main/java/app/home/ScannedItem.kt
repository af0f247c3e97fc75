package app.home

// One code the barcode scanner read in a frame: its raw value, as the scanner (BarcodeScanner) gives it.
typealias ScannedItem = String
