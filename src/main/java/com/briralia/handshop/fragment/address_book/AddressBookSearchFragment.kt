package com.briralia.handshop.fragment.address_book

/** The address book's member search. */
typealias AddressBookSearchFragment = MemberListFragment.MSearchFragment
