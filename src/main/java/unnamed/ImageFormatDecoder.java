/*
 * Decodes an encoded image by switching on its detected format. JPEG goes through the platform
 * decoder and is wrapped in a StaticBitmapImage that carries rotation and EXIF orientation. XML
 * goes to an optional XML decoder, and GIF and animated WebP go to a per-format custom decoder
 * once both dimensions are known. An unknown format throws, and every other format uses the
 * config's static decoding.
 */
package unnamed;

public final class ImageFormatDecoder implements ImageDecoder2 {
   public final DecoderConfig config;

   public ImageFormatDecoder(DecoderConfig config) {
      this.config = config;
   }

   @Override
   public final DecodedImage decode(EncodedImageData image, int length, LimitConfig quality, DecodeOptions options) {
      // Metadata must be parsed before imageFormat is read, and the same call comes before each
      // later metadata read.
      image.ensureMetadata();
      ImageFormatType format = image.imageFormat;
      Boolean notRounded = false;
      if (format == ImageFormats.JPEG) {
         CloseableRef bitmapRef = this.config.platformDecoder.decodeJpeg(image, options.bitmapConfig, length, null);

         BaseDecodedImage result;
         // bitmapRef is closed on both paths: closeSafely runs before rethrowing on failure, and
         // close() runs once the image has been built.
         try {
            image.ensureMetadata();
            int rotationAngle = image.rotationAngle;
            image.ensureMetadata();
            int exifOrientation = image.exifOrientation;
            int initFlag = StaticBitmapImage.INIT_FLAG;
            result = new StaticBitmapImage(bitmapRef, quality, rotationAngle, exifOrientation);
            // The is_rounded extra is set to false only when that key is among the supported
            // extras.
            if (BaseDecodedImage.SUPPORTED_EXTRAS.contains("is_rounded")) {
               result.extras.put("is_rounded", notRounded);
            }
         } catch (Throwable e) {
            CloseableRef.closeSafely(bitmapRef);
            throw e;
         }

         bitmapRef.close();
         return result;
      } else if (format != ImageFormats.GIF && format != ImageFormats.ANIMATED_WEBP) {
         if (format == ImageFormats.XML) {
            ImageDecoder2 xmlDecoder = this.config.xmlDecoder;
            // Without a configured XML decoder the result is null rather than an exception.
            return xmlDecoder != null ? xmlDecoder.decode(image, length, quality, options) : null;
         } else if (format == ImageFormatType.UNKNOWN) {
            throw new DecodeException("unknown image format", image);
         } else {
            return this.config.decodeStaticImage(image, options);
         }
      } else {
         // animated formats need known dimensions
         image.ensureMetadata();
         // -1 marks an unknown dimension, and if either dimension is -1 a DecodeException naming
         // the format is thrown.
         if (image.width != -1) {
            image.ensureMetadata();
            if (image.height != -1) {
               ImageDecoder2 formatDecoder = (ImageDecoder2)this.config.customDecoders.get(format);
               // A format with no registered custom decoder falls back to static decoding.
               return formatDecoder != null ? formatDecoder.decode(image, length, quality, options) : this.config.decodeStaticImage(image, options);
            }
         }

         throw new DecodeException(format.name.concat(" image width or height is incorrect"), image);
      }
   }
}
