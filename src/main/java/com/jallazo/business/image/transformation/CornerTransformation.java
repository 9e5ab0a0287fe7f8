package com.jallazo.business.image.transformation;

public class CornerTransformation {
}
