package workmode

/** The Wi-Fi step of client mode setup. */
typealias FragmentClientWifi = ClientModeFragment
