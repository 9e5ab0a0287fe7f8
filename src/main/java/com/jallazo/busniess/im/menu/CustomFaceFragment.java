package com.jallazo.busniess.im.menu;

public class CustomFaceFragment extends androidx.fragment.app.Fragment {
}
