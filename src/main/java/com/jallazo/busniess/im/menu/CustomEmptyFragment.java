package com.jallazo.busniess.im.menu;

public class CustomEmptyFragment extends androidx.fragment.app.Fragment {
}
