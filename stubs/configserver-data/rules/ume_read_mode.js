(function(){document.body.classList.add("read-mode");})();
