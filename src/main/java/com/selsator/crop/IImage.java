package com.selsator.crop;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
